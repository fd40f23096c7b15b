/*
 * A screen for reviewing and correcting ID card fields that were read by OCR. handleIntent loads
 * the card result from SessionManager, then fillViews puts it into the name, address, four-part ID
 * number and validity-date views, showing the front area, the back area or both. validateInputs
 * re-checks only the visible areas on every relevant event and enables the confirm button only
 * when they pass. On confirm, the edits are either sent for server comparison through a bean, with
 * handleResponse finishing the flow, or packed straight into a "scan"/"edit" result JSON. In both
 * cases the result goes to IDCardDetectController and the activity closes.
 */
package com.baidu.fsg.ocr.idcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.fsg.base.activity.BeanActivity;
import com.baidu.fsg.base.restnet.beans.BeanManager;
import com.baidu.fsg.base.statistics.RimStatisticsUtil;
import com.baidu.fsg.base.utils.CalendarUtil;
import com.baidu.fsg.base.utils.JsonUtils;
import com.baidu.fsg.base.utils.LogUtil;
import com.baidu.fsg.base.utils.RimGlobalUtils;
import com.baidu.fsg.base.widget.BdActionBar;
import com.baidu.fsg.base.widget.SafeKeyBoardEditText;
import com.baidu.fsg.base.widget.SafeScrollView;
import com.baidu.fsg.base.widget.textfilter.IDCardEditTextPasteFilter;
import com.baidu.fsg.base.widget.textfilter.NumberEditTextPasteFilter;
import com.baidu.fsg.ocr.dialog.RimDatePickerDialog;
import com.baidu.fsg.ocr.idcard.beans.IDCardDetectBean;
import com.baidu.fsg.ocr.idcard.beans.IDCardDetectBeanFactory;
import com.baidu.fsg.ocr.idcard.datamodel.IDCardDetectResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the confirm button and on the three date views. It is also the response
 * callback for the comparison bean it creates, and its toString() is the key under which that bean
 * is registered and later removed.
 */
public class IDDetectEditActivity extends BeanActivity
        implements View.OnClickListener {

    private static final String LOG_TAG = "IDDetectEditActivity";
    /**
     * Pattern for dates as they come from the scan result and as they are sent in the edit JSON,
     * e.g. "20200131".
     */
    public static final String YYYYMMDD_SCAN = "yyyyMMdd";
    /**
     * Pattern for dates shown in the two date views, e.g. "2020.01.31"; parseDate tries this one
     * first.
     */
    public static final String YYYY_MM_DD_SHOW = "yyyy.MM.dd";

    public static final int VALIDATE_FROM = 1;
    public static final int VALIDATE_TO = 2;
    public static final String NEED_SERVER_VALIDATE = "need_server_validate";
    public static final String SIDE_WANTED = "side_wanted";

    public static final int IMAGE_QUALITY = 90;

    private EditText nameEdit;
    /**
     * Holds the ID number in four boxes, filled with 6, 4, 4 and 4 characters by fillViews; every
     * reader joins the non-empty trimmed pieces in array order.
     */
    private SafeKeyBoardEditText[] idEditTexts;
    private EditText addressEdit;
    TextView validateFromView;
    TextView validateToView;
    private TextView expireNoneView;

    private Button confirmButton;

    private TextView nameTips;
    private TextView idTips;
    private TextView addressTips;
    private TextView expireTips;

    /**
     * Only the value 1 makes confirm send a server comparison request; it is also the first value
     * in the edit-change statistics list.
     */
    private int needServerValidate = 0;
    /**
     * 0 shows both card sides, 1 shows only the front and 2 shows only the back; any other value
     * leaves the layout's own visibility untouched.
     */
    private int sideWanted = 0;

    private View frontArea;
    private View backArea;

    /**
     * Stays null if the session holds no JSON or parsing fails; every reader checks for null
     * first.
     */
    private IDCardDetectResponse cardInfo;
    private SafeScrollView scrollView;
    private ViewGroup rootView;
    /**
     * One dialog is shared by both date views; its flag tells the confirm listener which view a
     * picked date belongs to.
     */
    RimDatePickerDialog datePicker;
    private String spParams;

    /**
     * The parameter named ignoreServerValidate is stored under NEED_SERVER_VALIDATE, and onClick
     * reads the value 1 as "do request server validation". A null context starts nothing.
     */
    public static void startIDCardEDIT(Context from, int ignoreServerValidate, int sideWanted, String spParams) {
        if (from == null) {
            return;
        }
        Intent intent = new Intent(from, IDDetectEditActivity.class);
        intent.putExtra(NEED_SERVER_VALIDATE, ignoreServerValidate);
        intent.putExtra(SIDE_WANTED, sideWanted);
        intent.putExtra("spParams", spParams);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an activity.
        if (from instanceof Activity) {
            from.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rim_iddetect_edit);
        initActionBar();

        // Keeps the system keyboard hidden on entry, so the first field does not pop it up before
        // the user touches anything.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        scrollView = (SafeScrollView) findViewById(R.id.safeScrollView);
        rootView = (ViewGroup) findViewById(R.id.root_view);
        scrollView.setAlwaysShowSoftKeyBoard(true);

        frontArea = findViewById(R.id.idcard_edit_front_area);
        backArea = findViewById(R.id.idcard_edit_back_area);

        // The date picker is built before handleIntent, which means every view the fill and
        // validation steps use already exists when they run.
        datePicker = new RimDatePickerDialog(this);
        datePicker.setNegativeBtnVisibility(true);
        datePicker.setmPositiveListener(new DatePickConfirmListener(this));

        // The four IDs must be in the same order as the 6/4/4/4 split in fillViews, because the
        // pieces are set and joined by index.
        idEditTexts = new SafeKeyBoardEditText[4];
        idEditTexts[0] = (SafeKeyBoardEditText) findViewById(R.id.editId1);
        idEditTexts[1] = (SafeKeyBoardEditText) findViewById(R.id.editId2);
        idEditTexts[2] = (SafeKeyBoardEditText) findViewById(R.id.editId3);
        idEditTexts[3] = (SafeKeyBoardEditText) findViewById(R.id.editId4);
        nameEdit = (EditText) findViewById(R.id.editName);
        addressEdit = (EditText) findViewById(R.id.editAddr);

        validateFromView = (TextView) findViewById(R.id.textValidateFrom);
        validateToView = (TextView) findViewById(R.id.textValidateTo);
        expireNoneView = (TextView) findViewById(R.id.textExpireNone);
        validateFromView.setOnClickListener(this);
        validateToView.setOnClickListener(this);
        expireNoneView.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btnConfirm);

        nameTips = (TextView) findViewById(R.id.textNameTips);
        idTips = (TextView) findViewById(R.id.textIdTips);
        addressTips = (TextView) findViewById(R.id.textAddrTips);
        expireTips = (TextView) findViewById(R.id.textExpireTips);
        // Has to come after every findViewById above, because fillViews and validateInputs touch
        // the area, edit, tip and confirm views.
        handleIntent(getIntent());

        // 输入暗码键盘
        for (int i = 0; i < idEditTexts.length; i++) {
            idEditTexts[i].setUseSafeKeyBoard(true);
            // Each ID box uses the in-app safe keyboard bound to the root and scroll views, and
            // selects all its text on focus so a piece can be retyped in one go.
            idEditTexts[i].initSafeKeyBoardParams(rootView, scrollView,
                    idEditTexts[i], false);
            idEditTexts[i].setSelectAllOnFocus(true);

            // Only the last box gets the X key and the ID-card paste filter; the first three
            // accept digits only, so a trailing X can appear only in the final piece.
            if (i == idEditTexts.length - 1) {
                idEditTexts[i].setUseKeyX(true);
                idEditTexts[i]
                        .addEditTextPasteFilter(new IDCardEditTextPasteFilter());
            } else {
                idEditTexts[i]
                        .addEditTextPasteFilter(new NumberEditTextPasteFilter());
            }

        }
    }

    @Override
    public void handleFailure(int bean, int error, String msg) {
        // Dismisses the progress dialog that onClick shows before running the comparison bean, on
        // any failure.
        RimGlobalUtils.safeDismissDialog(this, 242);
        super.handleFailure(bean, error, msg);

        // The statistics event ends only for the comparison bean id, and carries the error code;
        // other ids just get the base handling.
        if (57348 == bean) {
            RimStatisticsUtil.onEventEnd("@ocrIdcardEditCmp", error);
        }
    }

    /**
     * Only the comparison bean id is handled here. Its result is the same "scan"/"edit" JSON as
     * the local path, plus a "compare" object parsed from ext when ext holds valid JSON, plus the
     * sign when it is present.
     */
    @Override
    public void handleResponse(int bean, Object response, String ext, String sign) {
        RimGlobalUtils.safeDismissDialog(this, 242);

        if (57348 == bean) {
            RimStatisticsUtil.onEventEnd("@ocrIdcardEditCmp", 0);

            JSONObject resultJson = buildResultJson();
            // 服务端校验成功
            if (!TextUtils.isEmpty(ext)) {
                JSONObject compareJson = null;
                try {
                    compareJson = new JSONObject(ext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If ext fails to parse, the result is still delivered, just without "compare".
                if (resultJson != null && compareJson != null) {
                    try {
                        resultJson.put("compare", compareJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            HashMap<String, String> map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(sign)) {
                map.put("sign", sign);
            }
            if (resultJson != null) {
                map.put("result", resultJson.toString());
            }
            // 回调上层，成功拿到结果后页面关闭，此时回调SDK。
            IDCardDetectController.getInstance().callBackFinalResult(0, map);
            // 关闭当前页面
            IDDetectEditActivity.this.finish();
            // Passing 0 and 0 closes the screen with no exit animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (validateInputs()) {
                reportEditChanges();

                // This is the case where only the back is shown (sideWanted 2 in fillViews). In
                // that case the comparison request is skipped even when needServerValidate is 1,
                // and the result is delivered locally.
                int frontState = frontArea.getVisibility();
                int backState = backArea.getVisibility();
                boolean exceptionState = frontState != View.VISIBLE && backState == View.VISIBLE;

                if (needServerValidate == 1 && !exceptionState) {
                    // 发起请求
                    IDCardDetectBean bean = (IDCardDetectBean) IDCardDetectBeanFactory.getInstance().getBean(this, 57348, toString());
                    // The OCR content is sent without images (see buildScanJson); only the front
                    // image is attached, and only when it is non-empty.
                    bean.setOcrContent(buildScanJson());
                    bean.setEditContent(buildEditJson());

                    // 证件照片
                    if (cardInfo != null && cardInfo.frontInfo != null && !TextUtils.isEmpty(cardInfo.frontInfo.image)) {
                        bean.setFrontImage(cardInfo.frontInfo.image);
                    }
                    // 默认参数
                    bean.setSpParameter(spParams);
                    bean.setResponseCallback(IDDetectEditActivity.this);
                    bean.execBean();
                    // The dialog shown here is dismissed in both handleResponse and handleFailure.
                    RimGlobalUtils.safeShowDialog(IDDetectEditActivity.this, 242);

                    RimStatisticsUtil.onEventStart("@ocrIdcardEditCmp");
                } else {
                    // Without server comparison, the result map holds only "result" and has no
                    // sign.
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject resultJson = buildResultJson();
                    if (resultJson != null) {
                        map.put("result", resultJson.toString());
                    }
                    // 服务端未进行校验则在输入完后直接进行结果回调的逻辑
                    // 回调上层，成功拿到结果后页面关闭，此时回调SDK。
                    IDCardDetectController.getInstance().callBackFinalResult(0, map);
                    // 关闭当前页面
                    IDDetectEditActivity.this.finish();
                    overridePendingTransition(0, 0);
                }
            }
        } else if (v == validateFromView) {
            // The picker opens on the date currently shown; parseDate returns null when the view
            // has no parseable date, e.g. when it shows "长期".
            datePicker.setFlag(VALIDATE_FROM);
            datePicker.setDate(parseDate(getTrimmedText(validateFromView)));
            datePicker.show();
        } else if (v == validateToView) {
            datePicker.setFlag(VALIDATE_TO);
            datePicker.setDate(parseDate(getTrimmedText(validateToView)));
            datePicker.show();
        } else if (v == expireNoneView) {
            // Sets the literal "长期", which validateInputs accepts in place of an expiry date, and
            // re-validates at once so the confirm button and tip update.
            validateToView.setText("长期");
            validateInputs();
        }

    }

    /**
     * Compares each visible field with the scanned value and reports one statistics event. An
     * empty field, or a missing cardInfo or side, counts as unchanged. The values are compared as
     * the views show them.
     */
    private void reportEditChanges() {
        boolean nameChanged = false;
        boolean idChanged = false;
        boolean addrChanged = false;
        boolean signdateChanged = false;
        boolean expdateChanged = false;

        // 对比姓名
        if (frontArea.getVisibility() == View.VISIBLE) {
            String name = getTrimmedText(nameEdit);
            if (cardInfo != null && cardInfo.frontInfo != null
                    && !TextUtils.isEmpty(name) && !name.equals(cardInfo.frontInfo.name)) {
                nameChanged = true;
            }
            // 对比身份证号
            SafeKeyBoardEditText[] editTexts = idEditTexts;
            // The ID is rebuilt the same way as in validateInputs and buildEditJson, so all three
            // see the same joined number.
            String id = "";
            String subId = "";
            for (SafeKeyBoardEditText edt : editTexts) {
                subId = getTrimmedText(edt);
                if (!TextUtils.isEmpty(subId)) {
                    id += subId;
                }
            }
            if (cardInfo != null && cardInfo.frontInfo != null
                    && !TextUtils.isEmpty(id) && !id.equals(cardInfo.frontInfo.id_card)) {
                idChanged = true;
            }
            // 对比地址
            String addr = getTrimmedText(addressEdit);
            if (cardInfo != null && cardInfo.frontInfo != null
                    && !TextUtils.isEmpty(addr) && !addr.equals(cardInfo.frontInfo.address)) {
                addrChanged = true;
            }
        }

        // 对比有效期
        if (backArea.getVisibility() == View.VISIBLE) {
            // The date views hold the dotted display form set by fillViews, and that display form
            // is what gets compared with the scanned strings here.
            String signdate = getTrimmedText(validateFromView);
            if (cardInfo != null && cardInfo.backInfo != null
                    && !TextUtils.isEmpty(signdate) && !signdate.equals(cardInfo.backInfo.signdate)) {
                signdateChanged = true;
            }

            String expdate = getTrimmedText(validateToView);
            if (cardInfo != null && cardInfo.backInfo != null
                    && !TextUtils.isEmpty(expdate) && !expdate.equals(cardInfo.backInfo.expdate)) {
                expdateChanged = true;
            }
        }

        // The order is fixed: needServerValidate, then a 1/0 flag for name, ID, address, sign date
        // and expiry date. For example, "1","0","1","0","0","0" means server validation was on and
        // only the ID was changed.
        List<String> list = new ArrayList<String>();
        list.add(needServerValidate + "");
        list.add((nameChanged ? 1 : 0) + "");
        list.add((idChanged ? 1 : 0) + "");
        list.add((addrChanged ? 1 : 0) + "");
        list.add((signdateChanged ? 1 : 0) + "");
        list.add((expdateChanged ? 1 : 0) + "");

        RimStatisticsUtil.onEventWithValues("ocrIdcardEditModified", list);
        RimStatisticsUtil.getInstance().triggerSending();
    }

    /**
     * Serializes cardInfo with both side images blanked, and restores the images right after. This
     * way cardInfo keeps its images for setFrontImage and for scanResultToJson. Returns null when
     * there is no cardInfo or the JSON cannot be parsed.
     */
    private JSONObject buildScanJson() {
        if (cardInfo != null) {
            String f_img = null;
            String b_img = null;
            if (cardInfo.frontInfo != null) {
                f_img = cardInfo.frontInfo.image;
                cardInfo.frontInfo.image = null;
            }

            if (cardInfo.backInfo != null) {
                b_img = cardInfo.backInfo.image;
                cardInfo.backInfo.image = null;
            }

            // The restore below runs after toJson with no try/finally around it, so the images
            // come back only if toJson returns normally.
            String json = JsonUtils.toJson(cardInfo);
            if (cardInfo.frontInfo != null) {
                cardInfo.frontInfo.image = f_img;
            }

            if (cardInfo.backInfo != null) {
                cardInfo.backInfo.image = b_img;
            }
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike buildScanJson, this keeps the images, so the "scan" part of a final result includes
     * them.
     */
    private JSONObject scanResultToJson() {
        if (cardInfo != null) {
            String json = JsonUtils.toJson(cardInfo);
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Always returns an object. "scan" is left out when cardInfo is missing, and "edit" is left
     * out when buildEditJson returns null, because putOpt skips null values.
     */
    private JSONObject buildResultJson() {
        JSONObject resultJson = new JSONObject();
        JSONObject scanJson = scanResultToJson();
        if (scanJson != null) {
            try {
                resultJson.put("scan", scanJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject editJson = buildEditJson();
        if (editJson != null) {
            try {
                resultJson.putOpt("edit", editJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultJson;
    }

    /**
     * Returns null when validation fails. Otherwise it holds the trimmed name, address, joined ID
     * and both dates rewritten from yyyy.MM.dd to yyyyMMdd. A value that does not parse, such as
     * "长期", is kept as it is.
     */
    private JSONObject buildEditJson() {
        // 先进行校验，否则不能获取用户输入的信息
        if (!validateInputs()) {
            return null;
        }
        JSONObject info = new JSONObject();
        String name = getTrimmedText(nameEdit);
        String address = getTrimmedText(addressEdit);

        // 身份证号码由多个输入框凑成
        String id = "";
        String subId = "";
        // Trimmed text of the two date views, in the dotted display form.
        String signdate = getTrimmedText(validateFromView);
        String expdate = getTrimmedText(validateToView);
        // SimpleDateFormat is not thread-safe, so new instances are made on each call instead of
        // being shared.
        SimpleDateFormat origin = new SimpleDateFormat(YYYY_MM_DD_SHOW);
        SimpleDateFormat dest = new SimpleDateFormat(YYYYMMDD_SCAN);
        // Example: "2020.01.31" parses and becomes "20200131". If the parse throws, the exception
        // is logged and the text is left unchanged.
        if (!TextUtils.isEmpty(signdate)) {
            try {
                Date sdate = origin.parse(signdate);
                if (sdate != null) {
                    signdate = dest.format(sdate);
                }
            } catch (ParseException e) {
                LogUtil.d(LOG_TAG, e.getMessage());
            }
        }
        if (!TextUtils.isEmpty(expdate)) {
            try {
                Date edate = origin.parse(expdate);
                if (edate != null) {
                    expdate = dest.format(edate);
                }
            } catch (ParseException e) {
                LogUtil.d(LOG_TAG, e.getMessage());
            }
        }

        for (SafeKeyBoardEditText edt : idEditTexts) {
            subId = getTrimmedText(edt);
            if (!TextUtils.isEmpty(subId)) {
                id += subId;
            }
        }
        // This second pass gets the already converted value. "20200131" does not match the dotted
        // pattern, so the parse throws, the exception is logged and the value is kept.
        SimpleDateFormat origin1 = new SimpleDateFormat(YYYY_MM_DD_SHOW);
        SimpleDateFormat dest1 = new SimpleDateFormat(YYYYMMDD_SCAN);
        if (!TextUtils.isEmpty(signdate)) {
            try {
                Date sdate = origin1.parse(signdate);
                if (sdate != null) {
                    signdate = dest1.format(sdate);
                }
            } catch (ParseException e) {
                LogUtil.d(LOG_TAG, e.getMessage());
            }
        }
        if (!TextUtils.isEmpty(expdate)) {
            try {
                Date edate = origin1.parse(expdate);
                if (edate != null) {
                    expdate = dest1.format(edate);
                }
            } catch (ParseException e) {
                LogUtil.d(LOG_TAG, e.getMessage());
            }
        }

        // A JSONException here is only logged, and the partly filled object is still returned.
        try {
            info.put("name", name);
            info.put("address", address);
            info.put("id_card", id);
            info.put("signdate", signdate);
            info.put("expdate", expdate);
        } catch (JSONException e) {
            LogUtil.d(LOG_TAG, e.getMessage());
        }
        return info;
    }

    private void fillViews() {

        // Visibility must be set before the validation that follows, because validateInputs and
        // the confirm logic decide what to check from the current visibility.
        switch (sideWanted) {
            case 0:
                frontArea.setVisibility(View.VISIBLE);
                backArea.setVisibility(View.VISIBLE);
                break;
            case 1:
                frontArea.setVisibility(View.VISIBLE);
                backArea.setVisibility(View.GONE);
                break;
            case 2:
                frontArea.setVisibility(View.GONE);
                backArea.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        String name = null;// 姓名
        String address = null;// 地址
        String id_card_number = null;// 身份证号
        if (cardInfo != null) {
            if (cardInfo.frontInfo != null) {
                final IDCardDetectResponse.FrontInfo frontInfo = cardInfo.frontInfo;
                if (!TextUtils.isEmpty(frontInfo.name)) {
                    name = frontInfo.name.trim();
                    nameEdit.setText(name);
                }

                if (!TextUtils.isEmpty(frontInfo.address)) {
                    address = frontInfo.address.trim();
                    addressEdit.setText(address);
                }

                final String[] id_share = new String[4];
                // The lengths add up to 18, the length validateInputs requires at minimum.
                final int[] id_length = { 6, 4, 4, 4 };

                if (!TextUtils.isEmpty(frontInfo.id_card)) {
                    id_card_number = frontInfo.id_card.trim();
                    int from = 0;
                    // A slice is taken only if the ID reaches its end, and from moves forward only
                    // on success. Example: a 12-character ID fills [0,6) and [6,10). The third
                    // slice needs 14 characters, so it is skipped, and the fourth tries [10,14)
                    // again and is skipped as well; the last two boxes stay empty.
                    for (int i = 0; i < id_length.length; i++) {
                        int to = from + id_length[i];
                        if (id_card_number.length() >= to) {
                            id_share[i] = id_card_number.substring(from, to);
                            from = to;
                        }
                    }

                    // A box whose slice was not taken keeps whatever text the layout gave it.
                    for (int i = 0; i < idEditTexts.length; i++) {

                        if (!TextUtils.isEmpty(id_share[i]))
                            idEditTexts[i].setText(id_share[i]);

                    }
                }
            }

            if (cardInfo.backInfo != null) {
                final IDCardDetectResponse.BackInfo backInfo = cardInfo.backInfo;
                Date date = null;
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(backInfo.signdate)) {
                    // Scan dates are shown in dotted form when parseDate accepts them, e.g.
                    // "20200131" becomes "2020.01.31". Unparseable text such as "长期" is shown as
                    // it stands.
                    date = parseDate(backInfo.signdate);
                    String showStr = backInfo.signdate;
                    if (date != null) {
                        calendar.setTime(date);
                        showStr = CalendarUtil.getYYYYMMDD(calendar, ".");
                    }

                    validateFromView.setText(showStr);
                }

                if (!TextUtils.isEmpty(backInfo.expdate)) {
                    date = parseDate(backInfo.expdate);
                    String showStr = backInfo.expdate;
                    if (date != null) {
                        calendar.setTime(date);
                        showStr = CalendarUtil.getYYYYMMDD(calendar, ".");
                    }
                    validateToView.setText(showStr);
                }
            }

        }
    }

    private void handleIntent(final Intent intent) {
        if (intent != null) {
            // The card data comes from the SessionManager JSON, not from the intent; the intent
            // only carries the three settings below.
            JSONObject json = SessionManager.getInstance().getJson();
            if (json != null) {
                try {
                    cardInfo = JsonUtils.fromJson(json.toString(), IDCardDetectResponse.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Both ints default to 0, which means no server request and both sides shown.
            needServerValidate = intent.getIntExtra(NEED_SERVER_VALIDATE, 0);
            sideWanted = intent.getIntExtra(SIDE_WANTED, 0);
            spParams = intent.getStringExtra("spParams");
        }

        // Runs even with a null intent, so the views are laid out and the confirm button state is
        // set in every case.
        fillViews();
        validateInputs();
    }

    /**
     * 校验输入
     *
     * @return true表示输入无误，false表示有误。
     */
    final boolean validateInputs() {
        // Each failed check sets checked to false and shows its tip. Checks never reset it to
        // true, so one failure disables confirm even when later checks pass.
        boolean checked = true;
        // 在正面的情况下，对name、id、addr进行校验
        if (frontArea.getVisibility() == View.VISIBLE) {
            // 校验姓名
            checked = true;
            String msg = null;
            String name = getTrimmedText(nameEdit);
            if (TextUtils.isEmpty(name)) {
                msg = getResources().getString(
                        R.string.rim_idcard_edit_error_tip_name_empty);
            }//姓名非空校验
            else if (name.length() < 2) {
                msg = getResources().getString(
                        R.string.rim_idcard_edit_error_tip_name_invalid);
            }//姓名少于两个汉字

            if (!TextUtils.isEmpty(msg)) {
                checked = false;
                nameTips.setVisibility(View.VISIBLE);
                nameTips.setText(msg);
            } else {
                nameTips.setVisibility(View.GONE);
            }

            // 校验身份证号码。
            msg = null;
            String idNum = "";
            for (SafeKeyBoardEditText et : idEditTexts) {
                String subId = getTrimmedText(et);
                if (!TextUtils.isEmpty(subId)) {
                    idNum += subId;
                }
            }
            // The joined ID must be 18 or more characters; the box lengths are not checked one by
            // one.
            if (TextUtils.isEmpty(idNum)) {
                msg = getResources()
                        .getString(R.string.rim_idcard_edit_error_tip_id_empty);
            } else if (idNum.length() < 18) {
                msg = getResources().getString(
                        R.string.rim_idcard_edit_error_tip_id_invalid);
            }

            if (!TextUtils.isEmpty(msg)) {
                checked = false;
                idTips.setVisibility(View.VISIBLE);
                idTips.setText(msg);
            } else {
                idTips.setVisibility(View.GONE);
            }

            // 校验地址不能为空
            String address = getTrimmedText(addressEdit);
            if (TextUtils.isEmpty(address)) {
                checked = false;
                addressTips.setVisibility(View.VISIBLE);
            } else {
                addressTips.setVisibility(View.GONE);
            }
        }

        // 在反面的情况下，对expdate进行校验
        if (backArea.getVisibility() == View.VISIBLE) {
            // 校验生效日期
            String signdate = getTrimmedText(validateFromView);
            // A sign date that parses in neither pattern is a failure.
            Date signTmp = parseDate(signdate);
            if (signTmp == null) {
                expireTips.setVisibility(View.VISIBLE);
                checked = false;
            } else {
                expireTips.setVisibility(View.GONE);
            }
            // 校验失效日期
            String expdate = getTrimmedText(validateToView);
            Date expTmp = parseDate(expdate);
            // The expiry must be strictly later than the sign date. A same-day pair fails, and so
            // does any pair where either date is unparseable.
            boolean dateValid = (expTmp != null && signTmp != null && expTmp
                    .compareTo(signTmp) > 0);
            // "长期" skips the date comparison. Both date checks share expireTips, so this later
            // branch decides whether the tip ends up shown.
            if (!"长期".equals(expdate) && !dateValid) {
                expireTips.setVisibility(View.VISIBLE);
                checked = false;
            } else {
                expireTips.setVisibility(View.GONE);
            }

        }

        // The button state is refreshed on every call, so any caller that validates also updates
        // confirm.
        confirmButton.setEnabled(checked);
        return checked;
    }

    /**
     * 解析以string形式输入的日期
     *
     * @param date
     *            待解析的日期
     * @return 解析出的日期，无法解析时返回null。
     */
    private Date parseDate(String date) {
        // Empty or null text gives null without trying to parse.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        Date res = null;
        try {
            // The default SimpleDateFormat is lenient, so out-of-range parts roll over instead of
            // failing, e.g. "2020.02.30" is read as 1 March 2020.
            res = new SimpleDateFormat(YYYY_MM_DD_SHOW).parse(date);
            if (res != null) {
                return res;
            }
        } catch (ParseException e) {
            LogUtil.d(LOG_TAG, e.getMessage());
        }

        // Fallback for scan-format text such as "20200131"; it is reached only when the dotted
        // parse throws.
        try {
            res = new SimpleDateFormat(YYYYMMDD_SCAN).parse(date);
            if (res != null) {
                return res;
            }
        } catch (ParseException e) {
            LogUtil.d(LOG_TAG, e.getMessage());
        }
        return res;
    }

    /**
     * Returns null only when the view itself is null, and callers treat that like empty text via
     * TextUtils.isEmpty.
     */
    private String getTrimmedText(TextView text) {
        if (text != null && text.getText() != null) {
            return text.getText().toString().trim();
        }
        return null;
    }

    private void initActionBar() {
        BdActionBar actionBar = (BdActionBar) findViewById(R.id.bd_actionbar);
        actionBar.setTitle(R.string.rim_ocr_iddetect_edit_title);
        // The back control uses its own listener, so it is not sent through onBackPressed.
        actionBar.setLeftZoneOnClickListener(new EditBackClickListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused edit field, the inputs are re-validated and the
        // keyboard for that field is closed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    validateInputs();

                    // Safe-keyboard fields close their own keyboard and move the cursor to the
                    // end. Plain fields hide the system input method.
                    if (v instanceof SafeKeyBoardEditText) {
                        SafeKeyBoardEditText editor = (SafeKeyBoardEditText) v;
                        editor.setSelection(editor.getText().length());
                        editor.dismissKeyBorad();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so the touched view still receives it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        datePicker = null;
        // Drops any pending bean registered under this activity's toString() key, which is the one
        // onClick used.
        BeanManager.getInstance().removeAllBeans(toString());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports result code 1 with the user-cancel message after the activity has started
        // finishing.
        callBackResult2(1, getResources().getString(R.string.rim_ocr_base_user_cancel));
    }

    /**
     * Sends only "retMsg", with no result JSON, through the controller's callBackResult rather
     * than callBackFinalResult.
     */
    private void callBackResult2(int resultCode, String retMsg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("retMsg", retMsg);
        IDCardDetectController.getInstance().callBackResult(this, resultCode, map);
    }
}
