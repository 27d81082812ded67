package com.cm.sticker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link StickerView} for a text bitmap. All drawing and touch handling is inherited; only the
 * listener type differs, so the callbacks hand over a TextSticker.
 */
public class TextSticker extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(TextSticker stickerView);

        void onTop(TextSticker stickerView);
    }

    private OperationListener textListener;

    public TextSticker(Context context) {
        super(context);
    }

    public TextSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOperationListener(OperationListener operationListener) {
        textListener = operationListener;
    }

    @Override
    protected void notifyDelete() {
        super.notifyDelete();
        if (textListener != null) {
            textListener.onDeleteClick();
        }
    }

    @Override
    protected void notifyEdit() {
        super.notifyEdit();
        if (textListener != null) {
            textListener.onEdit(this);
        }
    }

    @Override
    protected void notifyTop() {
        super.notifyTop();
        if (textListener != null) {
            textListener.onTop(this);
        }
    }
}
