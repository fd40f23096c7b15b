/*
 * Renders marked-up text with parts that can be hidden or shown, and caches the rendered result
 * for each mode. The text may start with an optional "#...#" colour prefix, and sections are
 * wrapped in ^, $ or ~. setMaskText stores the source string and picks the cached or freshly built
 * result for the requested mode. processText splits the text on the markers and consumes it piece
 * by piece. getRexSafeStr escapes each piece so it can be used as a regex when removing it from
 * the remaining text.
 */
package com.sylara.umoney.profile.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.ViewUtils;

public class MineMaskTextView extends AppCompatTextView {

    /**
     * Every method checks this first: when it is set and HotRunProxy reports support for the
     * method's signature string, the call goes to HotRunProxy.accessDispatch and the local body is
     * skipped.
     */
    static HotRunRedirect hotRunRedirect;
    private boolean masked;
    /**
     * Both caches hold processText output for mOriginalText, and both are cleared together when
     * the text changes, so toggling modes parses each mode at most once.
     */
    private CharSequence maskedCache;
    private CharSequence plainCache;
    /**
     * Last text given to setMaskText; resetMaskText redisplays it.
     */
    public String mOriginalText;

    public MineMaskTextView(Context context) {
        super(context);
    }

    public MineMaskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMaskTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 改变mask文案时，必须通过此方法设置，不能使用setText()方法
     */
    public void setMaskText(String text, boolean masked) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setMaskText:(Ljava/lang/String;Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setMaskText:(Ljava/lang/String;Z)V",
                    new Object[]{this, text, new Boolean(masked)}, hotRunRedirect);
            return;
        }
        this.masked = masked;
        // TextUtils.equals treats two nulls as equal, so the caches are dropped only when the text
        // really changes.
        if (!TextUtils.equals(mOriginalText, text)) {
            mOriginalText = text;
            maskedCache = null;
            plainCache = null;
        }
        // Null or empty text is shown as is and leaves both caches empty.
        if (TextUtils.isEmpty(text)) {
            super.setText(text);
            return;
        }

        if (this.masked) {
            if (maskedCache == null)
                maskedCache = processText(mOriginalText, this.masked);
            super.setText(maskedCache);
        } else {
            if (plainCache == null)
                plainCache = processText(mOriginalText, this.masked);
            super.setText(plainCache);
        }
    }

    /**
     * 用保存的原始文案重新应用遮罩状态。
     */
    public void resetMaskText(boolean masked) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("resetMaskText:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("resetMaskText:(Z)V", new Object[]{this, new Boolean(masked)}, hotRunRedirect);
            return;
        }
        // If setMaskText has never run, this passes a null text, which simply clears the view.
        setMaskText(mOriginalText, masked);
    }

    public static CharSequence processText(String text, boolean masked) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("processText:(Ljava/lang/String;Z)Ljava/lang/CharSequence;", hotRunRedirect)) {
            return (CharSequence) HotRunProxy.accessDispatch("processText:(Ljava/lang/String;Z)Ljava/lang/CharSequence;",
                    new Object[]{text, new Boolean(masked)}, hotRunRedirect);
        }
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        try {
            // Regex matching any single ^, $ or ~ marker.
            String mDirectStrProcess = "\\^|\\$|~";
            int mFgColor = -1;
            // For example, "#FF0000#^12^" gives temp "#FF0000#"; parseColor falls back to -1, and
            // -1 means no colour span; the remaining text is "^12^".
            if (text.startsWith("#")) {
                int secondSplit = text.indexOf("#", 1);
                if (secondSplit > 0) {
                    String temp = text.substring(0, secondSplit + 1);
                    mFgColor = ViewUtils.parseColor(temp, -1);
                    text = text.replace(temp, "");
                }
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // For example, "a^12^b" splits to ["a", "12", "b"], and "^12^" splits to ["", "12"].
            String[] pieces = text.split(mDirectStrProcess);
            if (pieces != null && pieces.length > 0) {
                int piecesLen = pieces.length;
                for (int i = 0; i < piecesLen; ++i) {
                    String piece = pieces[i];
                    // Each branch removes what it consumed, so the remaining text always begins
                    // with the current piece or its opening marker.
                    if (text.startsWith("^" + piece + "^")) {
                        // In masked mode a ^ section becomes exactly four asterisks, whatever its
                        // length; in plain mode it gets the prefix colour.
                        if (masked) {
                            ssb.append("****");
                        } else {
                            SpannableString spannablePiece = new SpannableString(piece);
                            if (mFgColor != -1) {
                                spannablePiece.setSpan(new ForegroundColorSpan(mFgColor), 0, piece.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            ssb.append(spannablePiece);
                        }
                        text = text.replaceFirst("\\^" + getRexSafeStr(piece) + "\\^", "");
                    } else if (text.startsWith("$" + piece + "$")) {
                        if (masked) {
                            ssb.append("****");
                        } else {
                            ssb.append(piece);
                        }
                        text = text.replaceFirst("\\$" + getRexSafeStr(piece) + "\\$", "");
                    } else if (text.startsWith("~" + piece + "~")) {
                        SpannableString spannablePiece = new SpannableString(piece);
                        if (mFgColor != -1) {
                            spannablePiece.setSpan(new ForegroundColorSpan(mFgColor), 0, piece.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        ssb.append(spannablePiece);
                        text = text.replaceFirst("~" + getRexSafeStr(piece) + "~", "");
                    } else {
                        ssb.append(piece);
                        text = text.replaceFirst(getRexSafeStr(piece), "");
                    }
                }
            }
            return ssb;
        } catch (Exception e) {
            e.printStackTrace();
            text = text.replaceAll("\\^|\\$|~", "");
        }
        return text;
    }

    /**
     * 如果是需要转义的字符就转义
     */
    public static String getRexSafeStr(String piece) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("getRexSafeStr:(Ljava/lang/String;)Ljava/lang/String;", hotRunRedirect)) {
            return (String) HotRunProxy.accessDispatch("getRexSafeStr:(Ljava/lang/String;)Ljava/lang/String;",
                    new Object[]{piece}, hotRunRedirect);
        }
        if (TextUtils.isEmpty(piece)) {
            return "";
        }

        // The backslash comes first so the backslashes added for later characters are not escaped
        // again; for example, "1.5(x)" becomes "1\.5\(x\)".
        String[] rexSafeStrs = {"\\", "(", ")", "*", "+", ".", "[", "]", "?", "{", "}", "|"};
        for (String rexSafe : rexSafeStrs) {
            if (piece.contains(rexSafe)) {
                piece = piece.replace(rexSafe, "" + "\\" + rexSafe);
            }
        }
        return piece;
    }

}
