package com.cm.sticker;

import android.content.Context;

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
