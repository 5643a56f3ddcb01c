/*
 * A TextView that, on a long press, grays its text and shows a popup with a copy button laid over
 * itself. Tapping the button puts the trimmed text on the clipboard and closes the popup. Closing
 * the popup turns the text black again. The popup's content view and the clipboard manager are
 * built once in the constructor and reused by every popup. Each touch also stores its raw screen
 * position in xy.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.R;

public class CopyText extends TextView implements View.OnClickListener {
    private static final String TAG = "CopyText";
    private Context mContext;
    private PopupWindow popupWindow;
    private View contentView;
    private Button copy_btn;
    private ClipboardManager cmb;
    /**
     * Holds the raw screen coordinates of the latest touch, refreshed by onTouchEvent: index 0 is
     * x and index 1 is y.
     */
    private int[] xy = new int[2];

    public CopyText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        // Returning false reports the long click as not consumed, so the framework may still run
        // its own long-click handling.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setTextColor(Color.GRAY);
                // Each long press builds a new PopupWindow around the one shared contentView. The
                // field keeps only the latest window, and that is the one onClick dismisses.
                popupWindow = makePopupWindow(mContext);
                return false;
            }
        });
    }

    private void initView() {
        // Inflated once with a null parent, so the layout root's params are not applied. Every
        // popup made later reuses this same view and button.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.copy_popwindows, null);
        copy_btn = (Button) contentView.findViewById(R.id.copy_btn);
        copy_btn.setOnClickListener(this);
        cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getRawX and getRawY give screen coordinates, not view-relative ones, and are truncated
        // to int. The super call keeps normal TextView touch handling, which is what raises the
        // long click.
        xy[0] = (int) event.getRawX();
        xy[1] = (int) event.getRawY();
        return super.onTouchEvent(event);
    }

    private PopupWindow makePopupWindow(Context cx) {
        PopupWindow window = new PopupWindow(cx);
        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with the non-null background set below, lets the
        // back key or a touch outside close the popup, and that fires the dismiss listener.
        window.setFocusable(true);
        window.setTouchable(true);
        window.setBackgroundDrawable(getDrawable());
        window.setOutsideTouchable(true);
        // A drop-down normally sits below its anchor, so a y offset of -getHeight() lifts it onto
        // the text. For example, a view 40 pixels tall gets a popup whose top lines up with the
        // view's top.
        window.showAsDropDown(this, 0, -getHeight());
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the text to black whatever colour it had before the long press.
                setTextColor(Color.BLACK);
            }
        });
        return window;
    }

    private Drawable getDrawable() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        // The oval is filled with the transparent system colour, so only the button's own drawing
        // shows.
        bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }

    @Override
    public void onClick(View v) {
        // Only the copy button's id is handled. Any other id skips copying but still dismisses the
        // popup.
        switch (v.getId()) {
            case R.id.copy_btn:
                Toast.makeText(mContext,"复制成功", Toast.LENGTH_LONG).show();
                // The text is trimmed at both ends before it reaches the clipboard, so " abc " is
                // copied as "abc". The toast is shown before the clipboard write.
                cmb.setText(getText().toString().trim());
                break;
        }
        // Dismissing the latest popup triggers its listener, which restores black text.
        popupWindow.dismiss();
    }
}
