/*
 * Callbacks a presenter uses to drive the image picker screen: loading state, fetched images with
 * their folders, errors, an empty result, a captured photo and the final picked list.
 */
package com.galrolix.framework.component.selectpicture.features;

import com.galrolix.framework.component.selectpicture.features.common.MvpView;
import com.galrolix.framework.component.selectpicture.model.Folder;
import com.galrolix.framework.component.selectpicture.model.Image;

import java.util.List;

public interface ImagePickerView extends MvpView {

    void showLoading(boolean show);

    void showFetchCompleted(List<Image> images, List<Folder> folders);

    void showError(Throwable error);

    void showEmpty();

    void showCapturedImage();

    void finishPickImages(List<Image> images);
}
