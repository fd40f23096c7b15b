/*
 * Shows a centered promotional dialog listing life-service items from a
 * LifeServiceResponse.LifeCard, with a title, a description and an optional action button. The
 * caller sets the card with setData and then calls show. show checks the required fields first,
 * then initViews binds the list, sizes the panel and wires the buttons, and only if that succeeds
 * is the dialog displayed. The content view is inflated in the constructor, so initViews can find
 * its views before the window is shown.
 */
package com.sylara.umoney.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.profile.ui.MineMaskTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountNavigator;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.ViewUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Market4VenusDialog extends Dialog {

    private static final String TAG = Market4Dialog.class.getSimpleName();

    /**
     * Holds the card set by setData; show returns without displaying anything while this is null,
     * so setData must come first.
     */
    protected LifeServiceResponse.LifeCard mData;

    public Market4VenusDialog(Context context) {
        super(context, R.style.BaseDialog);
        setupContentView();
    }

    public void setData(LifeServiceResponse.LifeCard data) {
        mData = data;
    }

    /**
     * Returns true only when every binding step finishes; any exception is logged, the dialog is
     * made cancelable, and false is returned, which makes show skip super.show.
     */
    protected boolean initViews() {
        try {
            final View caidai = findViewById(R.id.caidai);
            // Moves this view to the top of its parent's drawing order so it is drawn over the
            // sibling views it overlaps.
            caidai.bringToFront();

            final View parent = findViewById(R.id.parent);

            MineMaskTextView title = (MineMaskTextView) findViewById(R.id.group_name);

            ListView listView = (ListView) findViewById(R.id.list_view);
            // The adapter gets the filtered array from getValidItems, not mData.list, so
            // incomplete entries are dropped and a trailing placeholder may be added.
            listView.setAdapter(new ArrayAdapter<LifeServiceResponse.LifeItem>(getContext(),
                    R.layout.dialog_layout_market_4_item, getValidItems()) {
                @Override
                @NonNull
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    // Reuses a recycled row when the ListView supplies one and inflates a new row
                    // only otherwise.
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.dialog_layout_market_4_item, parent, false);
                    }

                    LifeServiceResponse.LifeItem item = getItem(position);

                    NetImageView icon = (NetImageView) convertView.findViewById(R.id.icon);
                    TextView name = (TextView) convertView.findViewById(R.id.name);
                    TextView detail = (TextView) convertView.findViewById(R.id.detail);
                    name.setText(item.name);
                    detail.setText(item.detail);

                    icon.setImageUrl(item.logo);

                    // A row with an empty name keeps its space but becomes INVISIBLE, which is how
                    // the placeholder from getValidItems shows when its name is left empty.
                    if (TextUtils.isEmpty(item.name)) {
                        convertView.setVisibility(View.INVISIBLE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                    }

                    return convertView;
                }
            });

            int itemCount;
            int height;
            // The panel height depends on the adapter count: one item gives 272dp, two give 362dp,
            // and anything more gives 406dp, for example three valid items plus the placeholder
            // make four.
            if ((itemCount = listView.getAdapter().getCount()) == 1) {
                height = DisplayUtils.dip2px(getContext(), 272);
            } else if (itemCount == 2) {
                height = DisplayUtils.dip2px(getContext(), 362);
            } else {
                height = DisplayUtils.dip2px(getContext(), 406);
            }
            // The height is applied only if the parent already has layout params.
            if (parent.getLayoutParams() != null) {
                parent.getLayoutParams().height = height;
            }

            final View buttonsLayout = findViewById(R.id.btn_layout);
            TextView mainButton = (TextView) findViewById(R.id.btn);
            TextView midText = (TextView) findViewById(R.id.desc);

            final View close = findViewById(R.id.close);

            title.setMaskText(mData.group_name, false);

            // This reads list[0] directly. show has already rejected null data and a null or empty
            // list; any exception here is turned into a false return by the catch below.
            midText.setText(mData.list[0].desc);

            ViewUtils.applyPressEffect(close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckUtils.isFastDoubleClick()) {
                        return;
                    }
                    dismiss();
                }
            });

            // The action button is set up only when the first item has a first button with a
            // non-empty name; otherwise the whole button area is hidden.
            if (mData.list[0].buttons != null && mData.list[0].buttons.length > 0
                    && mData.list[0].buttons[0] != null && !TextUtils.isEmpty(mData.list[0].buttons[0].name)) {
                mainButton.setText(mData.list[0].buttons[0].name);
                buttonsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckUtils.isFastDoubleClick()) {
                            return;
                        }
                        // The button is read from mData when the click happens, so a later setData
                        // changes what the click dispatches.
                        LifeServiceResponse.LifeButton button = mData.list[0].buttons[0];
                        AccountNavigator.dispatchDefault(getContext(), button.type, button.link_addr);
                        WalletStatUtils.onDiscoverClose(button.stat);
                        SensorsStatUtils.trackClickDiscover(button.stat);
                        dismiss();
                    }
                });

                // Show statistics are recorded here only when the button is displayed.
                WalletStatUtils.onDiscoverShow(mData.list[0].buttons[0].stat);
                SensorsStatUtils.trackShowDiscover(mData.list[0].buttons[0].stat);
            } else {
                buttonsLayout.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            setCancelable(true);
        }

        return false;
    }

    /**
     * Keeps the items that are non-null and have a non-empty name, detail and logo. A null or
     * empty list gives an empty array.
     */
    private LifeServiceResponse.LifeItem[] getValidItems() {
        List<LifeServiceResponse.LifeItem> validItems = new ArrayList<>();
        if (mData != null && mData.list != null && mData.list.length > 0) {
            for (LifeServiceResponse.LifeItem item : mData.list) {
                if (item != null && !TextUtils.isEmpty(item.name) &&
                        !TextUtils.isEmpty(item.detail) && !TextUtils.isEmpty(item.logo)) {
                    validItems.add(item);
                }
            }
        }

        // 添加一个空视图用于占位
        if (validItems.size() > 2) {
            // With three valid items the result has four entries, one of them blank.
            validItems.add(new LifeServiceResponse.LifeItem());
        }

        return validItems.toArray(new LifeServiceResponse.LifeItem[validItems.size()]);
    }

    /**
     * Called from the constructor so that findViewById works in initViews before the dialog is
     * shown.
     */
    private void setupContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_market_4_venus, null);
        setContentView(contentView);
    }

    @Override
    public void show() {
        // The dialog stays hidden when the title or any required field of the first item is empty.
        // A null or empty list is rejected before list[0] is read.
        if (mData == null || mData.list == null || mData.list.length == 0
                || TextUtils.isEmpty(mData.group_name) || TextUtils.isEmpty(mData.list[0].desc)
                || TextUtils.isEmpty(mData.list[0].name) || TextUtils.isEmpty(mData.list[0].detail)
                || TextUtils.isEmpty(mData.list[0].logo)) {
            return;
        }

        if (initViews()) {
            super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside touches do not dismiss a successfully shown dialog; only the close view
        // or the action button do.
        setCancelable(false);
    }
}
