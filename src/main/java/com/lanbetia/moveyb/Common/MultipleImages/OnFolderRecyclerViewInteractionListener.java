/*
 * Callback invoked with the FolderItem the user interacted with in a folder list.
 */
package com.lanbetia.moveyb.Common.MultipleImages;

import com.lanbetia.moveyb.Common.MultipleImages.models.FolderItem;

/**
 * 图片文件夹接口
 */
public interface OnFolderRecyclerViewInteractionListener {
    void onFolderItemInteraction(FolderItem item);
}
