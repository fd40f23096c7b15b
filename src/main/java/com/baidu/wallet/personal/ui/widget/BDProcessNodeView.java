/*
 * Renders a horizontal row of progress nodes, each with an icon, a title and a time, and draws
 * connector lines between the icons of neighbouring nodes. setNode stores the node array and
 * rebuilds the row through buildNodeViews. Its invalidate call makes dispatchDraw run, which reads
 * the same array and the row's children by index to pick a line color for each gap. The two fields
 * must stay in step: child i of nodeContainer is the view built for progressNodes[i].
 */
package com.baidu.wallet.personal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;

public class BDProcessNodeView extends FrameLayout {

    /**
     * Last non-empty node array passed to setNode; its state values pick both each node's icon and
     * each connector's color.
     */
    TransOrderListResponse.ProgressNode[] progressNodes;

    /**
     * Row holding one inflated child per node; it is null until the first setNode call with nodes.
     */
    LinearLayout nodeContainer;

    public BDProcessNodeView(Context context) {
        super(context);
    }

    public BDProcessNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the children are drawn, so the lines land on top of the row. For each index i
     * from 1, the state of node i sets how the gap from icon i-1 to icon i is drawn: 1 uses the
     * main color, 0 the separator color, and -1 draws gray and then separator over the same
     * segment. Any other state leaves the gap blank.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (progressNodes == null || progressNodes.length == 0 || nodeContainer == null) {
            return;
        }

        for (int i = 1; i < progressNodes.length; i++) {
            switch (progressNodes[i].state) {
                case 1:
                    drawMainLine(nodeContainer.getChildAt(i - 1).findViewById(ResUtils.id(getContext(), "node_img")),
                            nodeContainer.getChildAt(i).findViewById(ResUtils.id(getContext(), "node_img")), canvas);
                    break;
                case 0:
                    drawSeparatorLine(nodeContainer.getChildAt(i - 1).findViewById(ResUtils.id(getContext(), "node_img")),
                            nodeContainer.getChildAt(i).findViewById(ResUtils.id(getContext(), "node_img")), canvas);
                    break;
                case -1:
                    drawGrayLine(nodeContainer.getChildAt(i - 1).findViewById(ResUtils.id(getContext(), "node_img")),
                            nodeContainer.getChildAt(i).findViewById(ResUtils.id(getContext(), "node_img")), canvas);
                    drawSeparatorLine(nodeContainer.getChildAt(i - 1).findViewById(ResUtils.id(getContext(), "node_img")),
                            nodeContainer.getChildAt(i).findViewById(ResUtils.id(getContext(), "node_img")), canvas);
                    break;
            }
        }

    }

    /**
     * Each call creates a new row and adds it to this view in place of the row of an earlier call.
     */
    private void buildNodeViews(TransOrderListResponse.ProgressNode[] nodes) {
        // Dropping the previous row keeps a single set of children, so the indices used in
        // dispatchDraw match the current array.
        if (nodeContainer != null) {
            removeView(nodeContainer);
        }

        nodeContainer = new LinearLayout(getContext());
        nodeContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < nodes.length; i++) {
            LinearLayout container = (LinearLayout) inflater.inflate(ResUtils.layout(getContext(), "wallet_personal_trans_step_node"), null);
            TextView nodeText = (TextView) container.findViewById(ResUtils.id(getContext(), "node_tip"));
            nodeText.setText(nodes[i].node);
            ((TextView) container.findViewById(ResUtils.id(getContext(), "node_time"))).setText(nodes[i].time);

            // First node aligns LEFT, last RIGHT, middle ones CENTER; a single node is both first
            // and last and takes the LEFT branch.
            if (i == 0) {
                container.setGravity(Gravity.LEFT);
            } else if (i == nodes.length - 1) {
                container.setGravity(Gravity.RIGHT);
            } else {
                container.setGravity(Gravity.CENTER);
            }

            // The default text color is set again for each node and only state -1 overrides it; a
            // state outside 1, 0 and -1 keeps whatever icon the layout itself has.
            nodeText.setTextColor(ResUtils.getColor(getContext(), "wallet_base_font_text1Color"));
            switch (nodes[i].state) {
                case 1:
                    ((ImageView) container.findViewById(ResUtils.id(getContext(), "node_img"))).setImageDrawable(ResUtils.getDrawable(getContext(), "wallet_base_result_time_axis_check"));
                    break;
                case -1:
                    nodeText.setTextColor(ResUtils.getColor(getContext(), "wallet_base_font_text6Color"));
                    ((ImageView) container.findViewById(ResUtils.id(getContext(), "node_img"))).setImageDrawable(ResUtils.getDrawable(getContext(), "wallet_base_result_step_fail"));
                    break;
                case 0:
                    ((ImageView) container.findViewById(ResUtils.id(getContext(), "node_img"))).setImageDrawable(ResUtils.getDrawable(getContext(), "wallet_base_result_step_undo"));
                    break;
            }

            // First and last children wrap their content, while middle ones get width 0 and weight
            // 2, so they split the remaining width evenly. With exactly two nodes both wrap their
            // content and carry weight 2, so the spare width is shared between them.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0 || i == nodes.length - 1) {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.weight = 2;
            }
            if (nodes.length == 2) {
                layoutParams.weight = 2;
            }
            nodeContainer.addView(container, layoutParams);
        }

        addView(nodeContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void drawMainLine(View from, View to, Canvas canvas) {
        drawConnector(from, to, canvas, ResUtils.getColor(getContext(), "wallet_base_mainColor"));
    }

    private void drawGrayLine(View from, View to, Canvas canvas) {
        drawConnector(from, to, canvas, ResUtils.getColor(getContext(), "wallet_base_font_text3Color"));
    }

    private void drawSeparatorLine(View from, View to, Canvas canvas) {
        drawConnector(from, to, canvas, ResUtils.getColor(getContext(), "wallet_base_separate2Color"));
    }

    /**
     * x values are read in screen coordinates and shifted by nodeContainer's screen position:
     * startX is the right edge of the from icon and endX the left edge of the to icon. Example:
     * container at screen x 20, from icon at x 60 with width 30 and to icon at x 200 give a line
     * from 70 to 180. Each y end point is the icon's vertical middle, taken from getTop within its
     * own parent.
     */
    private void drawConnector(View from, View to, Canvas canvas, int color) {
        int[] coords = new int[2];
        int[] coordsFrom = new int[2];
        int[] coordsTo = new int[2];
        nodeContainer.getLocationOnScreen(coords);
        from.getLocationOnScreen(coordsFrom);
        to.getLocationOnScreen(coordsTo);

        int fromWidth = from.getWidth();

        int startX = coordsFrom[0] + fromWidth - coords[0];
        int endX = coordsTo[0] - coords[0];
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(color);

        canvas.drawLine(startX, from.getTop() + from.getHeight() / 2, endX, to.getTop
                () + to.getHeight() / 2, paint);
    }

    /**
     * Null input, a null node array or an empty one is ignored, so the previous row and lines stay
     * shown.
     */
    public void setNode(TransOrderListResponse.ProgressBean progressBean) {

        if (progressBean != null && progressBean.nodes != null && progressBean.nodes.length > 0) {
            progressNodes = progressBean.nodes;
            buildNodeViews(progressNodes);
            invalidate();
        }
    }
}
