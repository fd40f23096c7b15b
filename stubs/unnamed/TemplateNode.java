// Stand-in for the Venus template engine (outside code): one built template, its views and its data binding.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The root node finds templates by name; a found node holds the views built from the template and binds card
 * JSON to them through its virtual view.
 */
public class TemplateNode {
    private static final Pattern PATH = Pattern.compile("\\$\\{([^}]*)\\}");
    private final TemplateEngine engine;
    private final String name;
    private final List<View> views = new ArrayList<View>();
    private final List<JSONObject> specs = new ArrayList<JSONObject>();
    private View holderView;
    private final VirtualView virtualView = new VirtualView();

    TemplateNode(TemplateEngine engine) {
        this(engine, null);
    }

    private TemplateNode(TemplateEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    /** Builds a new node of the named template, or null when no such template is loaded. */
    public TemplateNode findNode(String templateName, boolean create) {
        NativeTemplateManager.Native nativeSide = engine.getManager().getNative();
        JSONObject template = nativeSide.getTemplate(templateName);
        if (template == null) {
            return null;
        }
        TemplateNode node = new TemplateNode(engine, templateName);
        node.holderView = node.build(engine.getContext(), template.optJSONObject("root"));
        return node;
    }

    public View getHolderView() {
        return holderView;
    }

    public VirtualView getVirtualView() {
        return virtualView;
    }

    private int dp(Context context, double value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value,
                context.getResources().getDisplayMetrics());
    }

    private View build(Context context, JSONObject spec) {
        if (spec == null) {
            return new FrameLayout(context);
        }
        if (spec.has("ref")) {
            JSONObject ref = engine.getManager().getNative().getTemplate(spec.optString("ref"));
            View refView = build(context, ref == null ? null : ref.optJSONObject("root"));
            // the ref node's own items ("click", "event", "text") bind to the view it stands for
            views.add(refView);
            specs.add(spec);
            return refView;
        }
        Object type = spec.opt("view");
        View view;
        if (type instanceof Number) {
            NativeTemplateManager.ComponentFactory factory = engine.getManager().getNative()
                    .getFactory(((Number) type).intValue());
            view = factory == null ? new FrameLayout(context) : factory.createView(context);
        } else if ("vertical".equals(type) || "horizontal".equals(type)) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation("vertical".equals(type) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            view = layout;
        } else if ("text".equals(type)) {
            TextView text = new TextView(context);
            if (spec.has("textSize")) {
                text.setTextSize((float) spec.optDouble("textSize"));
            }
            if (spec.has("textColor")) {
                text.setTextColor(Color.parseColor(spec.optString("textColor")));
            }
            view = text;
        } else if ("image".equals(type)) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = image;
        } else {
            view = new FrameLayout(context);
        }
        if (spec.has("background")) {
            view.setBackgroundColor(Color.parseColor(spec.optString("background")));
        }
        if (spec.has("padding")) {
            int p = dp(context, spec.optDouble("padding"));
            view.setPadding(p, p, p, p);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                spec.has("height") ? dp(context, spec.optDouble("height")) : ViewGroup.LayoutParams.WRAP_CONTENT));
        JSONArray children = spec.optJSONArray("children");
        for (int i = 0; children != null && view instanceof ViewGroup && i < children.length(); i++) {
            ((ViewGroup) view).addView(build(context, children.optJSONObject(i)));
        }
        views.add(view);
        specs.add(spec);
        return view;
    }

    private static Object resolvePath(Object data, String path) {
        Object current = data;
        for (String key : path.split("\\.")) {
            if (key.isEmpty()) {
                continue;
            }
            if (current instanceof JSONObject) {
                current = ((JSONObject) current).opt(key);
            } else if (current instanceof JSONArray) {
                try {
                    current = ((JSONArray) current).opt(Integer.parseInt(key));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return current;
    }

    /** A value with "${path}" parts filled from the data; a value that is only "${path}" keeps its JSON type. */
    private static Object resolve(String value, JSONObject data) {
        Matcher m = PATH.matcher(value);
        if (m.matches()) {
            return resolvePath(data, m.group(1));
        }
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Object v = resolvePath(data, m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The data side of a built template. */
    public class VirtualView {
        public void setVData(JSONObject data) {
            for (int i = 0; i < views.size(); i++) {
                bind(views.get(i), specs.get(i), data);
            }
        }

        private void bind(final View view, final JSONObject spec, JSONObject data) {
            if (spec.has("text")) {
                Object text = resolve(spec.optString("text"), data);
                String value = text == null ? "" : String.valueOf(text);
                if (view instanceof NativeTemplateManager.ValueView) {
                    ((NativeTemplateManager.ValueView) view).setValue(value);
                } else if (view instanceof TextView) {
                    ((TextView) view).setText(value);
                }
            }
            if (spec.has("src") && view instanceof ImageView) {
                Object src = resolve(spec.optString("src"), data);
                ImageLoader.ImageLoadListenerCompat loader = engine.getImageLoadListener();
                if (loader != null && src != null) {
                    loader.loadImage(String.valueOf(src), new ImageTarget() {
                        @Override
                        public void setImageDrawable(Drawable drawable, boolean animate) {
                            ((ImageView) view).setImageDrawable(drawable);
                        }
                    }, view.getWidth(), view.getHeight(), spec.optString("placeholder"));
                }
            }
            if (spec.has("click") || spec.has("event")) {
                final Object item = spec.has("click") ? resolve(spec.optString("click"), data) : null;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickEvent event = new ClickEvent();
                        // the page in front, where there is one: a link may open a dialog on it
                        Activity front = TemplateRuntime.getInstance().getActivityTracker().getCurrentActivity();
                        event.context = front != null ? front : v.getContext();
                        event.item = item == null ? null : new ClickEvent.Item(String.valueOf(item));
                        event.extraData = spec.has("event") ? new ClickEvent.Extra(spec.optInt("event")) : null;
                        ComponentRegistry.getInstance().log("venus_node_click", Collections.singletonList(name));
                        engine.getEventDispatcher().dispatch(event);
                    }
                });
            }
        }
    }
}
