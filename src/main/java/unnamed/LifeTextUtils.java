/*
 * Static helpers that fill Android TextViews, either plainly (hiding the view when the text is
 * empty) or after turning inline marker characters into spans. There are two separate marker
 * engines. The seven-argument applyMarkupSpans reads an optional leading #colour# tag and ^ $ & ~
 * pairs, and styles each pair through applySpan. Every shorter applyMarkupSpans overload and
 * applyMarkupSpans2 handle only ^ pairs. setTextWithLeadingMargin, stripHashTags and
 * setClickableLinks each parse their own marker syntax. The other helpers fit text to a width,
 * build pressed or selected drawables and colour lists, and apply the TypefaceHolder typefaces.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.apollon.utils.CheckUtils;
import com.sylara.umoney.utils.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc TextView相关的工具方法
 */
public final class LifeTextUtils {

    public static final int DEFAULT_MAX_WIDTH = 320;

    // 日志TAG
    public static final String TAG = "LifeUtils";

    public static int cachedTextColor = -1;

    public static int cachedTextSize = -1;

    public static boolean isCacheReady = false;

    public static int cachedCount = 0;

    public static String DISABLED_VALUE = "0";

    public static boolean lifeEyeEnabled = false;

    /**
     * 匹配开头的颜色标签，如 #RRGGBB#
     */
    public static Pattern PREFIX_TAG_PATTERN = Pattern.compile("#([0-9a-fA-F]{0,})#");

    /**
     * @param view 设置到的View
     * @param text 设置的内容
     * @desc 仅设置TextView的显示内容， 这里仅传入文本内容即可，不需要如 ^ $ # &之类的标签位
     */
    public static void setTextOrHide(TextView view, String text) {
        // A null view is ignored. Empty or null text clears the view's text and sets it GONE, so
        // no stale text shows if the view is made visible again.
        if (view != null) {
            if (TextUtils.isEmpty(text)) {
                view.setText("");
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }
    }

    /**
     * @param view 设置到的View
     * @param text 设置的内容
     * @param goneState text为空时需要设置的VISIBILITY的状态
     * @desc 仅设置TextView的显示内容， 这里仅传入文本内容即可，不需要如 ^ $ # &之类的标签位
     */
    public static void setTextOrHide(TextView view, String text, int goneState) {
        // Same as the two-argument form, but the caller picks the hidden state, for example
        // View.INVISIBLE to keep the view's layout space.
        if (view != null) {
            if (TextUtils.isEmpty(text)) {
                view.setText("");
                view.setVisibility(goneState);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }
    }

    /**
     * @param textView TextView的实例
     * @param resId    设置的颜色资源ID
     * @desc 从传入的Resource资源来设置TextView的显示颜色
     */
    public static void setTextColorRes(TextView textView, int resId) {
        // A resId of 0 or below is skipped. An unknown positive id makes Resources.getColor throw
        // Resources.NotFoundException.
        if (textView != null && resId > 0) {
            textView.setTextColor(textView.getContext().getResources().getColor(resId));
        }
    }

    /**
     * @param view 设置的View控件
     * @param li   监听接口对象
     * @desc 给View控件设置点击监听
     */
    public static void setClickListener(View view, View.OnClickListener li) {
        if (view != null) {
            view.setOnClickListener(li);
        }
    }

    /**
     * @param view   控制的View
     * @param status 状态
     * @desc 设置View控件的可见状态
     */
    public static void setVisibility(View view, int status) {
        if (view != null) {
            view.setVisibility(status);
        }
    }

    /**
     * @param input    显示文字的控件
     * @param title    同一行的另一个控件，可见时占用其宽度
     * @param showText 要显示的文字
     * @param showMax  显示到的最大宽度
     * @desc 自适应字符显示 仅用 自适应中间显示的文案
     */
    public static void fitTextToWidth(TextView input, TextView title, String showText, int showMax) {
        // Both views are needed because the title's width counts against the available width.
        if (input == null || title == null) {
            return;
        }

        if (!TextUtils.isEmpty(showText)) {
            // getMeasuredWidth is only meaningful after a layout pass; before that it is 0, and
            // the text gets the full showMax.
            int titleWidth = title.getMeasuredWidth();

            if (title.getVisibility() != View.VISIBLE) {
                titleWidth = 0;
            }

            // Tries 23 dp down to 10 dp and keeps the first size where text width plus title width
            // is below showMax. If no size fits, the loop ends with 10 dp applied.
            for (int size = 23; size > 9; size--) {
                input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                float textWidth = input.getPaint().measureText(showText);
                if (textWidth + titleWidth < showMax) {
                    break;
                }
            }

            // The loop measures showText with the view's paint, so the text only needs to be set
            // once, after sizing.
            input.setText(showText);
        } else {
            input.setText("");
        }
    }

    /**
     * @param view    文字显示的textview
     * @param content 显示内容， 支持使用^标识一组文字
     * @desc 带有首行缩进的文字显示
     * isFontMedium 为true时给^标识的文字设置字体，否则将其替换为"****"
     * iconWidth 首行首字左边距 （例如要对齐下面那行文字 可以传icon宽度 + 一定padding）
     */
    public static void setTextWithLeadingMargin(TextView view, String content, boolean isFontMedium, int iconWidth) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
            return;
        }

        // From here the view is always shown, whether or not the text has a ^ pair.
        view.setVisibility(View.VISIBLE);

        // 解析对应的^标志位，如果有标志位使用Content替换，如果没有，直接使用底层数据
        int leftIndex = content.indexOf("^");

        // Set only when a typeface span is added; it later switches font padding off for that
        // case.
        boolean isNeedSpaner = false;
        SpannableString hmSp = null;
        if (leftIndex >= 0) {
            // 查找配对的^的位置
            int rightIndex = content.indexOf("^", leftIndex + 1);

            // 去掉^后给标识的文字设置字体
            if (isFontMedium) {
                // Every ^ is removed, and the span keeps its position from the first pair. For
                // "ab^cd^e", leftIndex is 2 and rightIndex is 5, the shown text is "abcde", and
                // the span covers [2,4), which is "cd".
                String showString = content.replaceAll("\\^", "");
                hmSp = new SpannableString(showString);

                // Removing the opening ^ shifts the closing one left by one, hence rightIndex - 1.
                // If there is no closing ^, rightIndex is -1, end is -2, and no span is added.
                int end = rightIndex - 1;

                if (end > leftIndex) {
                    isNeedSpaner = true;
                    // The marked text gets TypefaceHolder.regular here.
                    CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", TypefaceHolder.regular);
                    hmSp.setSpan(fontSpan, leftIndex, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            } else {

                // Without isFontMedium, the first ^ pair, markers included, becomes "****".
                // String.replace swaps every identical occurrence of that substring, and any later
                // ^ characters stay in the text.
                if (rightIndex > leftIndex) {
                    String showString = content.substring(leftIndex, rightIndex + 1);
                    content = content.replace(showString, "****");
                    hmSp = new SpannableString(content);
                } else {
                    // A lone ^ without a partner is simply stripped.
                    String showString = content.replaceAll("\\^", "");
                    hmSp = new SpannableString(showString);
                }
            }
        }

        // Reached when the content has no ^ at all; the text is shown as is.
        if (hmSp == null) {
            hmSp = new SpannableString(content);
        }

        // 均首位对齐，后续的换行顶头
        LeadingMarginSpan span = new LeadingMarginSpan.Standard(iconWidth, 0);
        SpannableString subSpanableStr = hmSp;
        // The first line is indented by iconWidth and later lines start flush. The span is set on
        // hmSp itself, because subSpanableStr is the same object.
        subSpanableStr.setSpan(span, 0, subSpanableStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (isNeedSpaner) {
            view.setIncludeFontPadding(false);
        } else {
            view.setIncludeFontPadding(true);
        }
        view.setText(subSpanableStr);
    }

    /**
     * 删除第一对#之间的内容，并去掉其余的#和~
     *
     * @param content 内容
     */
    public static String stripHashTags(String content) {
        // Null or empty input returns "", so callers never get null back.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        int leftIndex = content.indexOf("#");
        int rightIndex = content.indexOf("#", leftIndex + 1);
        // The removed part runs from the first '#' up to, but not including, the second one. For
        // "a#b#c" that is "#b", which gives "a#c". The final pass then drops the remaining '#',
        // giving "ac".
        if (leftIndex >= 0 && rightIndex > leftIndex) {
            try {
                String showString = content.substring(leftIndex, rightIndex);
                content = content.replace(showString, "");
            } catch (Exception e) {
            }
        }
        // Every '#' and '~' is removed, including unpaired ones and any left by a failed removal.
        return content.replaceAll("\\#", "").replaceAll("\\~", "");
    }

    /**
     * 匹配成对的^ $ & ~标志位
     */
    public static Pattern MARKUP_PATTERN = Pattern
            .compile("(\\^(.*?)\\^)|(\\$(.*?)\\$)|(&(.*?)&)|(~(.*?)~)");

    /**
     * 匹配^ $ # &标志位
     */
    public static Pattern MARKUP_CHARS_PATTERN = Pattern.compile("(\\^)|(\\$)|(#)|(&)");

    /**
     * 设置文字 同时兼顾加粗和删除线（主要是仅处理删除线的字体整体上移了下面那行文字）
     *
     * @param textView 需要设置的控件
     * @param text     文本内容
     */
    public static void setMaskedText(final TextView textView, final String text) {
        // Shorthand for setMaskedText with bold-style spans off.
        setMaskedText(textView, text, false);
    }

    /**
     * 设置文字 同时兼顾加粗和删除线（主要是仅处理删除线的字体整体上移了下面那行文字）
     *
     * @param textView 需要设置的控件
     * @param text     文本内容
     * @param isHm     是否需要粗体
     */
    public static void setMaskedText(final TextView textView, final String text, boolean isHm) {
        setMaskedText(textView, text, isHm, false);
    }

    /**
     * 设置文字 同时兼顾加粗和删除线（主要是仅处理删除线的字体整体上移了下面那行文字）
     *
     * @param textView 需要设置的控件
     * @param text     文本内容
     * @param isHm     是否需要粗体
     */
    public static void setMaskedText(final TextView textView, final String text, boolean isHm, boolean isFontMedium) {
        // Keeps marked text (isNeedMark true), adds no size span (-1) and passes no colour, so a
        // leading #colour# tag in the text decides the colour.
        applyMarkupSpans(textView, text, true, -1, null, isHm, isFontMedium);
    }

    /**
     * @param input      需要处理的TextView
     * @param content    显示内容
     * @param isNeedMark 是否保留标记内的文字，为false时用"****"替换（~标记除外）
     * @param letterSize 字的尺寸
     * @param colorStr   颜色
     * @param ishm       是否加粗
     */
    public static int applyMarkupSpans(TextView input, String content, boolean isNeedMark,
                                       int letterSize, String colorStr, boolean ishm, boolean isFontMedium) {
        // Returns 0 for a null view or empty content; otherwise it returns MARKUP_PATTERN's group
        // count (see below).
        if (input == null) {
            return 0;
        }
        if (TextUtils.isEmpty(content)) {
            input.setText("");
            input.setVisibility(View.GONE);
            return 0;
        }
        // Reached only with non-empty content; the view is shown before any parsing.
        input.setVisibility(View.VISIBLE);
        boolean cancelHmIfLongSpan = false;
        Matcher matcher;
        // A #colour# prefix in the text is read only when the caller gave no colour. With a caller
        // colour, each '#' is just stripped below.
        if (TextUtils.isEmpty(colorStr)) {
            matcher = PREFIX_TAG_PATTERN.matcher(content);
            if (matcher.find()) {
                // Only a tag at position 0 whose whole match is 8 or 10 characters long (#RRGGBB#
                // or #AARRGGBB#) becomes the colour. Dropping its trailing '#' leaves "#RRGGBB",
                // the form Color.parseColor accepts. A tag elsewhere or of another length is still
                // removed but gives no colour.
                if (matcher.start() == 0 && (matcher.end() == 8 || matcher.end() == 10)) {
                    // 开头的颜色标签作为颜色值
                    colorStr = matcher.group().substring(0, matcher.group().length() - 1);
                }
                content = content.replace(matcher.group(), "");
            }
        }
        // Every remaining '#' is dropped, so '#' never reaches the pair matching.
        content = content.replaceAll("#", "");
        StringBuilder builder = new StringBuilder(content);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(builder);
        Matcher m = MARKUP_PATTERN.matcher(builder.toString());
        // groupCount is the number of capturing groups in MARKUP_PATTERN. It is fixed by the
        // pattern, does not depend on the content, and is what this method returns.
        int mactchCount = m.groupCount();
        char prefixChar;
        int leftIdx;
        while (m.find()) {
            leftIdx = m.start();
            // The match ends just past the closing marker, so once the opening marker is deleted
            // the closing one sits at end - 2. For "a^bc^d" the match is [1,5), rightIdx is 3, and
            // after both deletions "bc" lies at [1,3).
            int rightIdx = m.end() - 2;
            if (rightIdx < leftIdx) {
                continue;
            }

            prefixChar = builder.charAt(leftIdx);
            // The opening marker must be deleted first, because rightIdx was already shifted for
            // it. builder and spannableBuilder get identical edits, which keeps their indices
            // aligned for the later MARKUP_CHARS_PATTERN pass.
            builder.deleteCharAt(leftIdx);
            builder.deleteCharAt(rightIdx);
            spannableBuilder.delete(leftIdx, leftIdx + 1);
            spannableBuilder.delete(rightIdx, rightIdx + 1);

            // An empty pair such as "^^" gives rightIdx == leftIdx: both markers are removed and
            // no span is added.
            if (rightIdx > leftIdx) {
                // Text inside '~' is kept even when isNeedMark is false. Only non-'~' pairs count
                // toward switching font padding off.
                if (isNeedMark || '~' == prefixChar) { // 保留原文并设置样式
                    applySpan(spannableBuilder, prefixChar, m.group(), leftIdx, rightIdx, true, ishm, isFontMedium, colorStr, letterSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if ('~' != prefixChar) {
                        cancelHmIfLongSpan = true;
                    }
                } else {  // 当前不需要的话将内容替换为"****"
                    // The masked text is exactly four asterisks, so the span covers [leftIdx,
                    // leftIdx + 4). notUseStar is false here, so a masked '$' pair gets no
                    // strikethrough.
                    builder.replace(leftIdx, rightIdx, "****");
                    spannableBuilder.replace(leftIdx, rightIdx, "****");
                    applySpan(spannableBuilder, prefixChar, m.group(), leftIdx, leftIdx + 4, false, ishm, isFontMedium, colorStr, letterSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cancelHmIfLongSpan = true;
                }
            }
            // The builder has shrunk and shifted, so the matcher is rebuilt. Pairs already handled
            // have lost their markers, so scanning again from the start finds the next unhandled
            // pair.
            m = MARKUP_PATTERN.matcher(builder.toString());
        }

        // Each leftover unpaired marker character is swapped for one space, so positions stay
        // aligned. Because idx is capped at the pattern's four groups, at most four are replaced.
        // For example, "a$b" becomes "a b".
        m = MARKUP_CHARS_PATTERN.matcher(builder.toString());
        int idx = 0;
        while (m.find() && idx < m.groupCount()) {
            leftIdx = m.start();
            int rightIdx = m.end();
            spannableBuilder.replace(leftIdx, rightIdx, " ");
            idx++;
        }

        // Font padding goes off only when ishm is set and at least one non-'~' pair was styled or
        // masked.
        if (ishm&&cancelHmIfLongSpan) {
            input.setIncludeFontPadding(false);
        } else {
            input.setIncludeFontPadding(true);
        }
        input.setText(spannableBuilder); // 总是要setText的, & ^ $ 等标签必须清除

        return mactchCount;
    }

    /**
     * Adds the spans for one pair over [leftIdx, rightIdx). A '~' pair with a colour gets only
     * that colour and returns early, skipping typeface and size. Otherwise '$' gets a
     * strikethrough when its text was kept, '^' gets colorStr when one is set, and '&' gets
     * neither. Then, when ishm is set, any pair gets TypefaceHolder.bold (isFontMedium) or
     * TypefaceHolder.regular. An AbsoluteSizeSpan in dip follows when letterSize > 0.
     */
    private static void applySpan(SpannableStringBuilder spannableBuilder, char prefixChar, String group, int leftIdx, int rightIdx, boolean notUseStar, boolean ishm, boolean isFontMedium, String colorStr, int letterSize, int flag) {
        if ('~' == prefixChar && !TextUtils.isEmpty(colorStr)) {
            // Color.parseColor throws IllegalArgumentException for an unparsable colour string,
            // and neither this method nor its caller catches it.
            final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorStr));
            spannableBuilder.setSpan(colorSpan, leftIdx, rightIdx, flag);
            return;
        }

        if ('$' == prefixChar && notUseStar) {
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableBuilder.setSpan(strikethroughSpan, leftIdx,
                    rightIdx, flag);
        } else if ('^' == prefixChar && !TextUtils.isEmpty(colorStr)) {
            // 需要改颜色
            final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorStr));
            spannableBuilder.setSpan(colorSpan, leftIdx, rightIdx, flag);
        }

        if (ishm) {
            if (isFontMedium) {
                CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", TypefaceHolder.bold);
                spannableBuilder.setSpan(fontSpan, leftIdx, rightIdx, flag);
            } else {
                CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", TypefaceHolder.regular);
                spannableBuilder.setSpan(fontSpan, leftIdx, rightIdx, flag);
            }
        }

        if (letterSize > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(letterSize, true);
            spannableBuilder.setSpan(sizeSpan, leftIdx, rightIdx, flag);
        }
    }

    /**
     * @param textView 文字控件
     * @param letter   设置的文字内容
     * @desc 给TextView对象设置特殊格式的字符串
     */
    public static int applyMarkupSpans(final TextView textView, final String letter, String colorStr) {
        // Goes to applyMarkupSpans2, so only ^ pairs are styled: the text is kept, typeface spans
        // are on, no size span is added, and colorStr colours the marked text.
        return applyMarkupSpans2(textView, letter, true, 0, colorStr, true, false);
    }

    /**
     * @param textView   文字控件
     * @param letter     设置的文字内容
     * @param isNeedMark 是否保留^标记内的文字
     * @desc 给TextView对象设置特殊格式的字符串
     */
    public static int applyMarkupSpans(final TextView textView, final String letter, boolean isNeedMark) {
        // Like the colour overload but without a colour. When isNeedMark is false, the text of
        // each ^ pair is shown as "****".
        return applyMarkupSpans2(textView, letter, isNeedMark, 0, null, true, false);
    }

    /**
     * @param textView     文字控件
     * @param letter       设置的文字内容
     * @param isNeedMark   是否保留^标记内的文字
     * @param letterSize   字的尺寸
     * @param colorStr     颜色
     * @param isFontMedium 是否总使用粗体字体
     * @desc 给TextView对象设置特殊格式的字符串
     */
    public static int applyMarkupSpans(final TextView textView, final String letter, boolean isNeedMark,
                                       int letterSize, String colorStr, boolean isFontMedium) {
        // With isFontMedium true, every marked span gets TypefaceHolder.bold without the
        // needsBoldTypeface check.
        return applyMarkupSpans2(textView, letter, isNeedMark, letterSize, colorStr, true, isFontMedium);
    }

    /**
     * @param textView   文字控件
     * @param letter     设置的文字内容, ^ ^标记的文字
     * @param isNeedMark 是否保留^标记内的文字
     * @param letterSize 字的尺寸
     * @param colorStr   颜色
     * @desc 给TextView对象设置特殊格式的字符串
     */
    public static int applyMarkupSpans(final TextView textView, final String letter, boolean isNeedMark,
                                       int letterSize, String colorStr) {
        return applyMarkupSpans2(textView, letter, isNeedMark, letterSize, colorStr, true, false);
    }

    /**
     * @param textView   文字控件
     * @param letter     设置的文字内容, ^ ^标记的文字
     * @param isNeedMark 是否保留^标记内的文字
     * @param letterSize 字的尺寸
     * @param colorStr   颜色
     * @desc 给TextView对象设置特殊格式的字符串
     */
    public static int applyMarkupSpans2(final TextView textView, final String letter, boolean isNeedMark,
                                        int letterSize, String colorStr) {
        // Five-argument form of applyMarkupSpans2 with typeface spans on and isFontMedium off.
        return applyMarkupSpans2(textView, letter, isNeedMark, letterSize, colorStr, true, false);
    }


    /**
     * @param textView   文字控件
     * @param content    设置的文字内容
     * @param isNeedMark 是否保留^标记内的文字，为false时用"****"替换
     * @param letterSize 字的尺寸
     * @param colorStr   颜色
     * @param ishm       是否加粗
     * @return 标记的组数
     * @desc 给TextView对象设置特殊格式的字符串
     */
    public static int applyMarkupSpans2(final TextView textView, String content, boolean isNeedMark,
                                        int letterSize, String colorStr, boolean ishm, boolean isFontMedium) {
        if (textView == null) {
            return 0;
        }
        // Empty content hides the view but does not clear its previous text.
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
            return 0;
        }
        textView.setVisibility(View.VISIBLE);

        StringBuffer buffer = new StringBuffer(content);
        // 给^标记间内容使用"****"替换
        int fromIdx = 0;
        if (!isNeedMark) { // 需要标记的话不使用"****"替代
            // Masking pass. The ^ markers stay so that the next loop can still find each pair.
            while ((fromIdx = buffer.indexOf("^", fromIdx)) >= 0) {
                int leftIdx = fromIdx + 1; // 跳过"^"
                int rightIdx = buffer.indexOf("^", leftIdx);
                // indexOf returns -1 when no closing ^ exists. The unpaired ^ is left for the
                // replaceAll further down.
                if (rightIdx <= 0) {
                    break;
                }
                int rightLength = rightIdx;
                buffer.replace(leftIdx, rightLength, "****");
                // The search resumes just past the closing ^. For "a^xy^b", leftIdx 2 and rightIdx
                // 4 give "a^****^b", and the search continues at index 7.
                fromIdx = leftIdx + "****".length() + 1;
            }
        }

        // 过滤掉标记文字中的"^", 方便setSpan处理
        fromIdx = 0;
        List<Pair<Integer, Integer>> markers = new ArrayList<>();
        while ((fromIdx = buffer.indexOf("^", fromIdx)) >= 0) {
            int leftIdx = fromIdx;
            int rightIdx = buffer.indexOf("^", leftIdx + 1);
            if (rightIdx <= 0) {
                break;
            }
            // The closing marker is deleted before the opening one so that its index is still
            // valid. Deleting the opening marker then shifts the text left by one, hence
            // rightIdx--.
            buffer.deleteCharAt(rightIdx);

            buffer.deleteCharAt(leftIdx);
            rightIdx--;
            // Stores the end-exclusive range of the marked text. For "a^****^b" the text becomes
            // "a****b" and the pair is (1,5).
            markers.add(Pair.create(leftIdx, rightIdx));
        }

        content = new String(buffer);
        // At most one unpaired ^ can remain, and it comes after every recorded pair, so removing
        // it shifts no stored range.
        content = content.replaceAll("\\^", "");

        SpannableString hmSp = new SpannableString(content);
        boolean cancelHmIfLongSpan = false;
        // If Color.parseColor fails, the exception is logged and the remaining pairs get no spans.
        // The text is still set with the spans added so far.
        try {
            for (Pair<Integer, Integer> pairs : markers) {
                if (ishm) {
                    // Without isFontMedium, bold is still chosen when TypefaceHolder.needsBoldTypeface
                    // reports the marked text needs it.
                    if (!isFontMedium && !TypefaceHolder.needsBoldTypeface(content.substring(pairs.first, pairs.second))) {
                        CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", TypefaceHolder.regular);
                        hmSp.setSpan(fontSpan, pairs.first, pairs.second,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", TypefaceHolder.bold);
                        hmSp.setSpan(fontSpan, pairs.first, pairs.second,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Any typeface span switches font padding off below.
                    cancelHmIfLongSpan = true;
                }

                if (!TextUtils.isEmpty(colorStr)) {
                    final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorStr));
                    hmSp.setSpan(colorSpan, pairs.first, pairs.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (letterSize > 0) {
                    // letterSize is taken as dip (second argument true). A value of 0 or less adds
                    // no size span.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(letterSize, true);
                    hmSp.setSpan(sizeSpan, pairs.first, pairs.second,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }

        if (hmSp == null) {
            hmSp = new SpannableString(content);
        }

        if (ishm&&cancelHmIfLongSpan) {
            textView.setIncludeFontPadding(false);
        } else {
            textView.setIncludeFontPadding(true);
        }
        textView.setText(hmSp);
        // Returns the number of ^ pairs found, whether masked or kept.
        return markers.size();
    }

    /**
     * 生活服务可点击开关是否打开
     *
     * @return true 打开 false关闭
     */
    public static boolean isLifeEyeClickEnabled() {
        // Only a stored value of exactly "0" turns the switch off. A missing value compares
        // unequal to "0", so the switch counts as on.
        return !TextUtils.equals(AppPreferences.getInstance().getUserString("life_eye_click"), "0");
    }

    /**
     * 设置TextView文本，如果文本超出TextView宽度，则设置最大可字号, 不换行显示
     *
     * @param textView        文本
     * @param text            文本
     * @param minSizeForPixel 最小可设定字号
     */
    public static void setTextSizeToFit(TextView textView, String text,
                                        float minSizeForPixel) {
        // Null, empty text or a null view leaves the view unchanged, including its current text.
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Sizes are in pixels. If the current size is already at or below the minimum, nothing is
        // done, and the text is not set either.
        if (minSizeForPixel >= textView.getTextSize()) { // 已是最小字号
            return;
        }

        textView.setText(text);
        float textLength = textView.getPaint().measureText(text);
        int totalPaddings = textView.getPaddingLeft() + textView.getPaddingRight();
        // The available width is the measured width minus horizontal padding. It relies on a
        // measure pass having already happened; a width of 0 makes the loop shrink down to the
        // floor.
        if (textLength <= (textView.getMeasuredWidth() - totalPaddings)) { // 没超出TextView的宽度
            return;
        }

        float textSize = textView.getTextSize();
        // Shrinks by 1 px per step and stops at the first size that fits. The size never reaches
        // minSizeForPixel itself: starting at 30 with a minimum of 20, it tries 29 down to 21.
        while ((textSize -= 1) > minSizeForPixel) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textLength = textView.getPaint().measureText(text);
            if (textLength <= (textView.getMeasuredWidth() - totalPaddings)) { // 没超出TextView的宽度
                return;
            }
        }
    }

    /**
     * 创建按压效果的图片
     * @param cornerRadius 默认圆角大小
     * @param colors normal和点击后的颜色
     * @return 按压效果的图片，颜色无效时为null
     */
    public static StateListDrawable createPressedDrawable(int cornerRadius, String[] colors) {
        // Needs at least two non-empty colour strings: index 0 is the normal colour and index 1
        // the pressed colour. Otherwise it returns null.
        if (colors == null || colors.length<2 || TextUtils.isEmpty(colors[0]) || TextUtils.isEmpty(colors[1])) {
            return null;
        }
        String sNormalColor = colors[0];
        String sPressedColor = colors[1];
        try {
            Drawable normalDrawable;
            Drawable pressedDrawable;


            GradientDrawable btnNormal = new GradientDrawable();
            btnNormal.setCornerRadius(cornerRadius);
            // Color.parseColor throws on an unparsable colour, and the catch below turns that into
            // a null result.
            btnNormal.setColor(Color.parseColor(sNormalColor));
            normalDrawable = btnNormal;
            btnNormal.setGradientType(GradientDrawable.RECTANGLE);

            GradientDrawable btnPressed = new GradientDrawable();
            btnPressed.setCornerRadius(cornerRadius);
            btnPressed.setColor(Color.parseColor(sPressedColor));
            pressedDrawable = btnPressed;

            StateListDrawable bg = new StateListDrawable();
            // StateListDrawable uses the first entry whose states match, so the pressed entry must
            // come before the empty catch-all state set.
            bg.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            bg.addState(new int[] {}, normalDrawable);
            return bg;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 设置常规字体
     * @param textView 控件
     */
    public static void setRegularTypeface(TextView textView) {
        setRegularTypeface(textView, false);
    }

    /**
     * 设置常规字体
     * @param textView   控件
     * @param needPadding 是否包含字体内边距
     */
    public static void setRegularTypeface(TextView textView, boolean needPadding) {
        // A null view is ignored.
        if (textView == null) {
            return;
        }
        textView.setTypeface(TypefaceHolder.regular);
        // Font padding follows needPadding; the one-argument form passes false.
        textView.setIncludeFontPadding(needPadding);
    }

    /**
     * 设置粗体字体
     * @param textView 控件
     */
    public static void setBoldTypeface(TextView textView) {
        if (textView == null) {
            return;
        }
        // The bold typeface always goes with font padding off.
        textView.setTypeface(TypefaceHolder.bold);
        textView.setIncludeFontPadding(false);
    }

    /**
     * 颜色Selector   selected状态的颜色   非selected状态的颜色
     * @param checkColor selected状态的颜色
     * @param normalColor 默认颜色
     * @return 颜色列表
     */
    public static ColorStateList createSelectorColorList(int checkColor, int normalColor) {
        ColorStateList select;
        // As with StateListDrawable, the first matching state set wins, so the selected entry
        // precedes the empty default.
        int[][] states = new int[][] { new int[] { android.R.attr.state_selected }, new int[] {} };
        int[] colors = new int[] { checkColor, normalColor };
        select = new ColorStateList(states, colors);
        return select;
    }

    /**
     * 可点击文字，格式为 &文字^链接&
     * @param context 上下文
     * @param tv 控件
     * @param txt 文字内容
     * @param colorStr 可点击文字的颜色
     */
    public static void setClickableLinks(final Context context, TextView tv, String txt, int colorStr) {
        // Parses "&label^url&" segments. For "ab&go^u&c", the shown text is "abgoc", "go" at [2,4)
        // is clickable, and a click opens "u".
        if (context == null || tv == null || TextUtils.isEmpty(txt)) {
            return;
        }
        // Trimming happens before any index is computed, so span positions refer to the trimmed
        // text.
        txt = txt.trim();

        final StringBuilder dst = new StringBuilder();
        final HashMap<Pair<Integer, Integer>, String> map = new HashMap<Pair<Integer, Integer>, String>();

        int last = -1;
        while (true) {
            int i = txt.indexOf("&", last + 1);
            if (i == -1) {
                dst.append(txt.substring(last + 1));
                break;
            }
            // Copies the plain text between the previous closing '&' and this opening one.
            dst.append(txt, last + 1, i);

            int j = txt.indexOf("&", i + 1);
            if (j == -1) {
                // An '&' without a partner is copied as is, together with the rest of the text.
                dst.append(txt.substring(i));
                break;
            }

            String part = txt.substring(i + 1, j);
            String[] parts = part.split("\\^");
            // A segment that does not split into exactly two parts around '^' is shown without its
            // '&' markers and gets no link.
            if (parts.length != 2) {
                dst.append(part);

            } else {
                // 提取url
                String key = parts[0].trim();
                String value = parts[1].trim();
                int start = dst.length();
                // The key is the label's range in dst, captured before appending, so it matches
                // positions in the final SpannableString.
                map.put(new Pair<Integer, Integer>(start, start + key.length()), value);
                dst.append(key);
            }

            last = j;
        }

        SpannableString spString = new SpannableString(dst);
        for (final Pair<Integer, Integer> key : map.keySet()) {
            spString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Rapid repeat taps are dropped before the URL is looked up.
                    if (CheckUtils.isFastDoubleClick()) {
                        return;
                    }
                    String s = map.get(key);
                    AccountNavigator.openWebPage(context, s, false);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Only the colour is set. super.updateDrawState is not called, so the base
                    // class's link colour and underline are not applied.
                    ds.setColor(colorStr);
                }
            }, key.first, key.second, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv.setText(spString);
        // LinkMovementMethod is what routes touches on the text to the ClickableSpans; without it,
        // taps do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
