/*
 * Shows a QR code image generated from a string parameter, or a text message when there is no
 * string. init looks up the views and keeps the parameter only if it is a String, and load does
 * nothing. bind chooses between the message and the image using getDataToTransform, which
 * subclasses can override to change the source.
 */
package com.galrolix.framework.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.ViewTools;

/**
 * <b>QRCodeViewerFragment</b>
 * Generate the QRCode Image from a String message
 * A TextView can be displayed if no message are available
 */
public class QRCodeViewerFragment extends BaseFragment<String> {

    protected TextView textView;

    protected ImageView imageView;

    protected String dataToTransform;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_viewer;
    }

    @Override
    public void init() {
        textView = (TextView) getView().findViewById(R.id.textView);
        imageView = (ImageView) getView().findViewById(R.id.photoView);

        Object parameter = getParameter();

        // Any non-String parameter leaves dataToTransform null, which bind treats the same as an
        // empty string.
        if (parameter instanceof String) {
            dataToTransform = (String) parameter;
        }
    }

    @Override
    public void load() throws Exception {

    }

    @Override
    public void bind() {
        if (TextUtils.isEmpty(getDataToTransform())) {
            textView.setText(Resources.StringResources.QRCODE_VIEWER_FRAGMENT_MESSAGE_NO_QRCODE);
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The bitmap is requested as a 200 by 200 square.
            int dimension = 200;
            Bitmap bitmap = ViewTools.generateQRBitmapFromData(getDataToTransform(), dimension, dimension);

            // If generation returns null, the image view stays visible with whatever image it
            // already had.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    protected String getDataToTransform() {
        return dataToTransform;
    }

}
