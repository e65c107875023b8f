/*
 * Callback invoked with the ImageItem the user interacted with in an image list.
 */
package com.lanbetia.moveyb.Common.MultipleImages;

import com.lanbetia.moveyb.Common.MultipleImages.models.ImageItem;

/**
 * 选择图片接口
 */
public interface OnImageRecyclerViewInteractionListener {
    void onImageItemInteraction(ImageItem item);
}
