/*
 * Models the discover feed reply as an md5 plus an array of LifeCard groups, each holding LifeItem
 * entries. The nested types map layout and image data to integer view types. tryToUpdateResponse
 * merges a newer reply into this one and raises discover_changed when it does, and
 * storeCombinedResponse then writes the merged object as JSON to a cache file. LifeItem inherits
 * its click fields from ClickItem, and both cards and items can carry a LifeStat.
 */
package com.sylara.umoney.discover.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.NoProguard;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.File;
import java.io.Serializable;

import unnamed.AppUtils2;

public class DiscoverResponse implements IBeanResponse, Serializable {

    
	/**
	 * Set to true by tryToUpdateResponse when content is replaced. Nothing in this class resets
	 * it, so it stays true once set.
	 */
	private boolean discover_changed ;
	
	/**
	 * Adopts the other feed only when its md5 is non-empty, differs from this one's, and its card
	 * array has at least one element. For example, a held md5 "a" and an incoming md5 "b" with two
	 * cards replaces both fields. An incoming md5 "a", an empty md5, or zero cards leaves this
	 * object unchanged.
	 */
	public void tryToUpdateResponse(DiscoverResponse response) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("tryToUpdateResponse:(Lcom/sylara/umoney/discover/datamodel/DiscoverResponse;)V", hotRunRedirect)) {
			 HotRunProxy.accessDispatch("tryToUpdateResponse:(Lcom/sylara/umoney/discover/datamodel/DiscoverResponse;)V", new Object[]{this, response}, hotRunRedirect);
			 return ;
		} 
		if(response == null)
			return;
		// 新的md5不为空 
		// 判断新的和原有的md5值不一致  
		// 新的内容不为空   
		if(!TextUtils.isEmpty(response.app_discover_md5) 
			&& !TextUtils.equals(app_discover_md5 , response.app_discover_md5) 
			&& response.app_discover != null && response.app_discover.length > 0){
			setDiscover_changed(true);
			// The array reference is taken over, not copied, so both responses share the same card
			// objects afterward.
			app_discover = response.app_discover ;
			app_discover_md5 = response.app_discover_md5 ;
		}
	}
	
	public boolean isDiscover_changed() {
		return discover_changed;
	}

	public void setDiscover_changed(boolean discover_changed) {
		this.discover_changed = discover_changed;
	}

	private static final long serialVersionUID = 6519978815060462867L;

	public String app_discover_md5;

    public LifeCard[] app_discover;
    
    @Override
    public void storeResponse(Context context) {
       
    }
    
    /**
     * Serializes this whole object, including any merged content, and overwrites the cache file in
     * the application's cache directory. An empty JSON string writes nothing, and any exception is
     * printed and swallowed.
     */
    public void storeCombinedResponse() {
    	if (hotRunRedirect != null
				&& HotRunProxy.isSupport("storeCombinedResponse:()V", hotRunRedirect)) {
			 HotRunProxy.accessDispatch("storeCombinedResponse:()V", new Object[]{this}, hotRunRedirect);
			 return ;
		} 
        try {
            String response = JsonUtils.toJson(this) ;
            if (!TextUtils.isEmpty(response)) {
                final String mStoreFile = BaiduWalletApplication.getApplication().getCacheDir() + "/home_tab_loan230.cfg";
                FileCopyUtils.copyToFile(response, new File(mStoreFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    /**
     * One feed group. group_layout decides its view type through getViewType, and its item arrays
     * hold the entries shown inside it.
     */
    public static class LifeCard implements NoProguard, Serializable {

        private static final long serialVersionUID = -4139480570358932040L;
        /*
         * 1表示服务
         * 2表示资讯
         * 4表示课程
         * 5表示专属
         * 8表示京东
         */
        public static final String VIEW_LAYOUT_SERVICE = "1" ;
        public static final String VIEW_LAYOUT_FEED = "2" ;
        
        public static final String VIEW_LAYOUT_LESSON = "4" ;
        public static final String VIEW_LAYOUT_EXCLUSIVE = "5" ;
        public static final String VIEW_LAYOUT_ZHUANSHU = "6" ;
        public static final String VIEW_LAYOUT_INVITE = "7" ;
        public static final String VIEW_LAYOUT_JD = "8" ;
        public static final String VIEW_LAYOUT_TITLE = "TITLE" ;
        public static final String VIEW_LAYOUT_TOPIC = "-5" ;
        public static final String VIEW_LAYOUT_FINANCE = "9" ;
        
        /**
         * Positive values equal the numeric layout strings above. Negative values serve the title
         * and topic layouts and the LifeItem logo and image types.
         */
        public static final int VIEW_TYPE_UNKNOWN = 0;
        public static final int VIEW_TYPE_TITLE = -1;
        public static final int VIEW_TYPE_TOPIC = -5;
        public static final int VIEW_TYPE_ONEIMAGE = -2;
        public static final int VIEW_TYPE_THREEIMAGE = -3;
        public static final int VIEW_TYPE_LOGO = -4;
        public static final int VIEW_TYPE_SERVICE = 1;
        public static final int VIEW_TYPE_FEED = 2;

        public static final int VIEW_TYPE_LESSON = 4;
        public static final int VIEW_TYPE_EXCLUSIVE = 5;
        public static final int VIEW_TYPE_ZHUANSHU = 6;
        public static final int VIEW_TYPE_INVITE = 7;
        public static final int VIEW_TYPE_JD = 8;
        public static final int VIEW_TYPE_FINANCE = 9;

        
        public String group_name;

        public String group_key;

        public String group_layout;

        public String group_title;

        public String group_date ;
        
        public String group_date_img ;
        
        public String group_link_type;

        public String group_link_addr;
        
        public String group_prevlogin;
        
        public String group_last_id;
        
        public String group_last_flag  ;
        
        public String group_md5 ;
        
        public String group_desc;
        
        public String group_hight;
        
        // 图片组件
        public LifeItem[] group_product_list ;
        // 按钮组件
        public LifeItem[] group_buttons ;
        
        //列表组件
        public LifeItem[] list ;
    	
        public String group_introduce;
        
        public String group_background_img;
        
        public LifeStat stat;
        
    	/**
    	 * Compares group_layout with each layout string in turn. "TITLE" gives -1, "-5" gives -5
    	 * and "9" gives 9. A null or unmatched layout, such as "3", falls through to
    	 * VIEW_TYPE_UNKNOWN (0).
    	 */
    	public int getViewType() {
    		if (hotRunRedirect != null
    				&& HotRunProxy.isSupport("getViewType:()I", hotRunRedirect)) {
    			return ((Number)HotRunProxy.accessDispatch("getViewType:()I", new Object[]{this}, hotRunRedirect)).intValue();
    		} 
            int viewType;
            if (TextUtils.equals(group_layout, VIEW_LAYOUT_TITLE)) {
                viewType = VIEW_TYPE_TITLE;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_TOPIC)) {
                viewType = VIEW_TYPE_TOPIC;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_SERVICE)) {
                viewType = VIEW_TYPE_SERVICE;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_FEED)) {
                viewType = VIEW_TYPE_FEED;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_LESSON)) {
                viewType = VIEW_TYPE_LESSON;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_EXCLUSIVE)) {
                viewType = VIEW_TYPE_EXCLUSIVE;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_ZHUANSHU)) {
                viewType = VIEW_TYPE_ZHUANSHU;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_INVITE)) {
                viewType = VIEW_TYPE_INVITE;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_JD)) {
                viewType = VIEW_TYPE_JD;
            } else if (TextUtils.equals(group_layout, VIEW_LAYOUT_FINANCE)) {
                viewType = VIEW_TYPE_FINANCE;
            } else {
                viewType = VIEW_TYPE_UNKNOWN;
            }
            return viewType;
        }
        
        static HotRunRedirect hotRunRedirect;

    }

	// 图片组件、按钮组件
    public static class LifeItem extends ClickItem {

        private static final long serialVersionUID = -7511122310400561893L;


        public String background_img ;

        public String background_color;

        public String color_type		; 
        
        public static final String TYPE_LOGO = "ViewTypeLogo";

        public String name;
        public String title;

        public String value;
        public String[] img_url;

        public String layout;
        public String logo;

        // 图片组件<----------->
        public String key;
        public String desc;
        
        // 按钮组件<-------->
        public String label;
        public String article_id;
        
        public String icon	;

        public String detail	;
        public String activity	;
        public String feature	;
  
        public String show_time;

        public LifeItem[] article_list;
        public LifeItem[] select_article;
        public LifeItem[] topic_list;

        /**
         * A name equal to TYPE_LOGO wins regardless of other fields. Otherwise the item needs a
         * non-empty name, at least one image URL and a non-empty inherited type. Three or more
         * URLs give VIEW_TYPE_THREEIMAGE; one or two give VIEW_TYPE_ONEIMAGE, so two URLs still
         * count as one image. Any other case returns VIEW_TYPE_UNKNOWN.
         */
        public int getViewType() {
        	if (hotRunRedirect != null
    				&& HotRunProxy.isSupport("getViewType:()I", hotRunRedirect)) {
    			return ((Number)HotRunProxy.accessDispatch("getViewType:()I", new Object[]{this}, hotRunRedirect)).intValue();
    		} 
            if (TYPE_LOGO.equals(name)) {
                return LifeCard.VIEW_TYPE_LOGO;
            }
            
            else if (!TextUtils.isEmpty(name) && img_url != null
                    && img_url.length > 0 && !TextUtils.isEmpty(type)) {
            	if (img_url != null) {
                    if (img_url.length >= 3) {
                        return LifeCard.VIEW_TYPE_THREEIMAGE;
                    } else if (img_url.length >= 1) {
                        return LifeCard.VIEW_TYPE_ONEIMAGE;
                    }
            	}
                return LifeCard.VIEW_TYPE_UNKNOWN;
            }
            return LifeCard.VIEW_TYPE_UNKNOWN;
        }

        /**
         * Requires a non-empty name and a true isClickable, which reads the inherited type and
         * link_addr.
         */
        public boolean isValid() {
        	if (hotRunRedirect != null
    				&& HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
    			return ((Boolean)HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect)).booleanValue();
    		} 
            if (TextUtils.isEmpty(name) || !isClickable()) {
                return false;
            }
            return true;
        }

        static HotRunRedirect hotRunRedirect;
    }
    
    /**
     * Carries the statistics fields for a card or item. It has no logic of its own, only its own
     * redirect field.
     */
    public static class LifeStat implements NoProguard,Serializable {
    	
        private static final long serialVersionUID = -3070467769683353374L;
       
        public String abtype;
    	
        public String[] values;   
        
    	public String show;
    	
    	public String click;
    	
    	public String close;
    	
    	public String sa; 

        static HotRunRedirect hotRunRedirect;
    }
    
    /**
     * Click target that LifeItem extends. LifeItem.getViewType and isValid both read type from
     * here.
     */
    public static class ClickItem implements NoProguard,Serializable {

        private static final long serialVersionUID = -2128089784416641283L;

        public String type;

        public String link_addr;
        
        public String prevlogin;
  
        public String sdk_detail_url;
        
        public LifeStat stat;
        
        /**
         * The result comes from AppUtils2.areNonEmpty with type and link_addr, and nothing else is
         * checked.
         */
        public boolean isClickable() {
        	if (hotRunRedirect != null
    				&& HotRunProxy.isSupport("isClickable:()Z", hotRunRedirect)) {
    			return ((Boolean)HotRunProxy.accessDispatch("isClickable:()Z", new Object[]{this}, hotRunRedirect)).booleanValue();
    		} 
            return AppUtils2.areNonEmpty(type, link_addr);
        }

    	static HotRunRedirect hotRunRedirect;
    	
    }

    /**
     * Separate from each nested class's own hotRunRedirect, so every class is redirected on its
     * own.
     */
    static HotRunRedirect hotRunRedirect;

}
