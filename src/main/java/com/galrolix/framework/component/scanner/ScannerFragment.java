/*
 * Hosts a GalrolixScannerView as the fragment's whole view and ties the camera to the fragment's
 * lifecycle. onResume registers this fragment as the view's result handler and opens or resumes
 * the camera, and onPause releases it. Each scanned Result is passed on unchanged to the handler
 * set with setResultHandler.
 */
package com.galrolix.framework.component.scanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;

/**
 * Full-screen barcode scanner. The first code read goes to the result handler and scanning stops;
 * calling onResume() again scans for the next one. The camera permission must be granted first.
 */
public class ScannerFragment extends Fragment implements GalrolixScannerView.ResultHandler {

    private static final String TAG = "ScannerFragment";

    /**
     * Receives what was scanned.
     */
    public interface IScanHandleResult<T> {
        void handleResult(T result);
    }

    private GalrolixScannerView mScannerView;
    private IScanHandleResult<Result> mResultHandler;

    public void setResultHandler(IScanHandleResult<Result> resultHandler) {
        mResultHandler = resultHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScannerView = new GalrolixScannerView(getActivity());
        return mScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view exists only after onCreateView, so onResume and onPause do nothing without one.
        if (mScannerView != null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.d(TAG, "handleResult " + rawResult.getText());
        // With no handler set, the result is only logged, and scanning stays stopped until the
        // next onResume.
        if (mResultHandler != null) {
            mResultHandler.handleResult(rawResult);
        }
    }
}
