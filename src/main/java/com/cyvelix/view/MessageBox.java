/*
 * Builds and shows a custom dialog whose layout, view ids and style are looked up by name through
 * ResourceIDFinder. Callers chain setters that record a title, a message, an optional item list
 * and up to two button labels with callbacks, and show() then builds the dialog's content from
 * that stored state. Button and item clicks go through inner listener classes to the caller's
 * callbacks, each of which is handed this MessageBox so it can dismiss it.
 */
package com.cyvelix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.utils.ResourceIDFinder;

import java.util.ArrayList;
import java.util.List;

public class MessageBox {
    onItemClick itemClick = null;
    ListView item = null;
    LinearLayout mainView;
    TextView dialogTitle;
    TextView dialogText;
    List<String> btnNames;
    onClickListener[] listeners;
    Button dialogBtn;
    Button dialogLeftBtn;
    Button dialogRightBtn;
    private Dialog messageBox;
    private Context mContext;
    LinearLayout singleBtn;
    LinearLayout doubleBtn;

    public MessageBox(Context context) {
        mContext = context;
        // init runs before any lookup by name, because every view, layout and style below is found
        // through ResourceIDFinder.
        ResourceIDFinder.init(context);
        mainView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                ResourceIDFinder.getResLayoutID("message_box_layout"), null);
        dialogTitle = (TextView) mainView.findViewById(ResourceIDFinder.getResIdID("dialogTitle"));
        dialogText = (TextView) mainView.findViewById(ResourceIDFinder.getResIdID("dialogText"));
        // Title and message stay hidden until their setters run, so a box without them takes no
        // space for them.
        dialogTitle.setVisibility(View.GONE);
        dialogText.setVisibility(View.GONE);
        btnNames = new ArrayList<String>();
        listeners = new onClickListener[2];
        messageBox = new Dialog(mContext, ResourceIDFinder.getResStyleID("messagebox_style"));
    }

    /**
     * Each setter returns this, so calls can be chained before show().
     */
    public MessageBox setTitle(String text) {

        dialogTitle.setVisibility(View.VISIBLE);
        dialogTitle.setText(text);

        return this;
    }

    public MessageBox setMessage(String text) {
        dialogText.setVisibility(View.VISIBLE);
        dialogText.setText(text);
        return this;
    }

    public MessageBox setCancelable(boolean flag) {
        messageBox.setCancelable(flag);
        return this;
    }

    /**
     * Call this before setButton2: labels are kept in call order while listeners are kept by slot,
     * so the left button shows the first label added and runs slot 0.
     */
    public MessageBox setButton1(String text, onClickListener listener) {
        btnNames.add(text);
        listeners[0] = listener;
        return this;
    }

    public MessageBox setButton2(String text, onClickListener listener) {
        btnNames.add(text);
        listeners[1] = listener;
        return this;
    }

    /**
     * The list gets weight 1.0 so it fills the space left above the button row that show() adds
     * after it.
     */
    public MessageBox setItems(CharSequence[] item, onItemClick itemClick) {
        this.itemClick = itemClick;
        this.item = new ListView(mContext);
        this.item.setCacheColorHint(Color.TRANSPARENT);
        this.item.setAdapter(new ArrayAdapter(mContext,
                ResourceIDFinder.getResLayoutID("textview_item"), item));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        this.item.setLayoutParams(layoutParams);
        this.item.setOnItemClickListener(new ItemClickListener());

        return this;
    }

    public void show() {
        // A box shown again after dismiss() takes off the list and buttons it added before.
        mainView.removeView(item);
        mainView.removeView(singleBtn);
        mainView.removeView(doubleBtn);
        if (item != null) {
            mainView.addView(this.item);
        }
        // The label count picks the layout: one gives a single button, two give a left and right
        // pair, and zero or three or more add no button row.
        if (btnNames.size() == 1) {
            Log.e("------","addbtn1");
            singleBtn = (LinearLayout) LayoutInflater.from(mContext).
                    inflate(ResourceIDFinder.getResLayoutID("message_box_single_btn"), null);
            Button dialogBtn = (Button) singleBtn.findViewById(ResourceIDFinder.getResIdID("dialogBtn"));
            dialogBtn.setText(btnNames.get(0));
            dialogBtn.setOnClickListener(new ClickListener(0));
            mainView.addView(singleBtn);
        } else if (btnNames.size() == 2) {
            doubleBtn = (LinearLayout) LinearLayout.inflate(mContext,
                    ResourceIDFinder.getResLayoutID("message_box_double_btn"), null);
            Button dialogLeftBtn = (Button) doubleBtn.findViewById(ResourceIDFinder.getResIdID("dialogLeftBtn"));
            Button dialogRightBtn = (Button) doubleBtn.findViewById(ResourceIDFinder.getResIdID("dialogRightBtn"));
            dialogLeftBtn.setText(btnNames.get(0));
            dialogLeftBtn.setOnClickListener(new ClickListener(0));
            dialogRightBtn.setText(btnNames.get(1));
            dialogRightBtn.setOnClickListener(new ClickListener(1));
            mainView.addView(doubleBtn);
        }
        // The content view is set on every call, after the list and buttons are added.
        messageBox.setContentView(mainView);
        messageBox.show();
    }

    public void dismiss() {
        messageBox.dismiss();
    }

    /**
     * index is 0 or 1 and picks the listener slot filled by setButton1 or setButton2.
     */
    class ClickListener implements View.OnClickListener {

        int index;

        public ClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Buttons without a listener simply close the dialog
            if (listeners[index] == null)
                dismiss();
            else
                listeners[index].onClick(MessageBox.this);
        }

    }

    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking an item leaves the dialog open unless the callback calls dismiss().
            if (itemClick != null) {
                itemClick.onItemClick(MessageBox.this, position);
            }
        }

    }

    /**
     * The callback gets the box and the row position from the adapter, counted from 0.
     */
    public interface onItemClick {
        void onItemClick(MessageBox messageBox, int position);
    }

    /**
     * The callback gets the box so it can close it itself. When a button has no listener, the box
     * is dismissed for it instead.
     */
    public interface onClickListener {
        void onClick(MessageBox messageBox);
    }

}
