/*
 * Lets the user pick several images from shared storage and returns their paths. onCreate reads
 * the limits and the initial selection from the Intent and wires the grid, spinner and confirm
 * button. It then loads images right away or after the read-storage permission is granted.
 * loadImages scans and sorts the files into mFolders, and choosing a folder points mImages at that
 * folder's list. Taps on cells toggle paths in mSelected, which both the adapter and the confirm
 * label read.
 */
package com.lanbetia.moveyb.Common.MultipleImages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.MultipleImages.models.FolderItem;
import com.lanbetia.moveyb.Common.MultipleImages.models.ImageItem;
import com.lanbetia.moveyb.Common.MultipleImages.utilities.StringUtils;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多图选择：列出手机公共 Pictures 和 DCIM 目录里的图片（小于 selector_min_image_size 字节的不列），
 * 按文件夹切换；从 selector_initial_selected_list 开始，最多选 selector_max_image_number 张，
 * 点"完成"以 RESULT_OK 返回全部所选路径 selector_results。
 */
public class ImagesSelectorActivity extends ActionBarActivity
        implements OnFolderRecyclerViewInteractionListener, OnImageRecyclerViewInteractionListener {

    /**
     * Intent extra keys; callers must use the same strings to pass limits in and to read the
     * result.
     */
    private static final String SELECTOR_MAX_IMAGE_NUMBER = "selector_max_image_number";
    private static final String SELECTOR_MIN_IMAGE_SIZE = "selector_min_image_size";
    private static final String SELECTOR_INITIAL_SELECTED_LIST = "selector_initial_selected_list";
    private static final String SELECTOR_RESULTS = "selector_results";

    /**
     * Used only to match this activity's permission request in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_PERMISSION = 102;

    private int mMaxNumber;
    private int mMinSize;
    /**
     * 当前所选图片的路径，按选择顺序
     */
    private ArrayList<String> mSelected;
    /**
     * After loadImages, index 0 is the combined folder and the rest follow in the spinner's order,
     * so a spinner position indexes this list directly.
     */
    private List<FolderItem> mFolders = new ArrayList<FolderItem>();
    /**
     * 当前文件夹里显示的图片
     */
    private List<ImageItem> mImages = new ArrayList<ImageItem>();

    private GridView mGridView;
    private Spinner mFolderSpinner;
    private Button mConfirmBtn;
    private ImageAdapter mImageAdapter;
    /**
     * Cell height in pixels, a third of the screen width, so cells are square when a three-column
     * grid spans the screen.
     */
    private int mItemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_activity);
        setTitle("选择图片");

        Intent intent = getIntent();
        // Defaults apply when the caller omits an extra: at most 9 images, and a minimum size of 0
        // bytes keeps every file.
        mMaxNumber = intent.getIntExtra(SELECTOR_MAX_IMAGE_NUMBER, 9);
        mMinSize = intent.getIntExtra(SELECTOR_MIN_IMAGE_SIZE, 0);
        ArrayList<String> initial = intent.getStringArrayListExtra(SELECTOR_INITIAL_SELECTED_LIST);
        // The list is copied, so toggling never changes the caller's list; initial paths stay
        // selected even if the scan never finds them.
        mSelected = initial != null ? new ArrayList<String>(initial) : new ArrayList<String>();

        // 三列方格
        mItemSize = getResources().getDisplayMetrics().widthPixels / 3;
        mGridView = (GridView) findViewById(R.id.selector_grid);
        // The empty view shows while mImages has no items, e.g. before the permission is granted
        // or when no image is found.
        mGridView.setEmptyView(findViewById(R.id.selector_empty));
        mImageAdapter = new ImageAdapter();
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mImages, the list of the folder now shown, which the adapter
                // also reads.
                onImageItemInteraction(mImages.get(position));
            }
        });

        mFolderSpinner = (Spinner) findViewById(R.id.selector_folder_spinner);
        mFolderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onFolderItemInteraction(mFolders.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mConfirmBtn = (Button) findViewById(R.id.selector_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The result keeps selection order, with initial paths first unless they were
                // unselected.
                data.putStringArrayListExtra(SELECTOR_RESULTS, mSelected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Sets the label before any tap, e.g. "完成(2/9)" with two initial paths and the default
        // limit.
        updateConfirm();

        // 读取存储卡需要权限，没有时先申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // The answer arrives asynchronously in onRequestPermissionsResult, which calls
            // loadImages on a grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_PERMISSION) {
            // grantResults is empty when the request is interrupted, which is handled like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 扫描公共 Pictures 和 DCIM 目录，按修改时间从新到旧，分出"所有图片"和各个文件夹。
     */
    private void loadImages() {
        List<ImageItem> images = new ArrayList<ImageItem>();
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        // Newest first; comparing rather than subtracting avoids overflow when the long difference
        // is cast to an int.
        Collections.sort(images, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem lhs, ImageItem rhs) {
                return lhs.time == rhs.time ? 0 : (lhs.time > rhs.time ? -1 : 1);
            }
        });

        FolderItem all = new FolderItem("所有图片");
        // Keyed by the full parent path, so two folders with the same name under different parents
        // stay separate; insertion order puts the folder holding the newest image first.
        Map<String, FolderItem> folders = new LinkedHashMap<String, FolderItem>();
        for (ImageItem image : images) {
            all.mImages.add(image);
            String folderPath = new File(image.path).getParent();
            FolderItem folder = folders.get(folderPath);
            if (folder == null) {
                folder = new FolderItem(StringUtils.getLastPathSegment(folderPath));
                folders.put(folderPath, folder);
            }
            folder.mImages.add(image);
        }
        // Cleared first so that running loadImages again does not duplicate folders.
        mFolders.clear();
        mFolders.add(all);
        mFolders.addAll(folders.values());

        List<String> names = new ArrayList<String>();
        for (FolderItem folder : mFolders) {
            // Each label is the folder name with its image count, e.g. "Camera（12）".
            names.add(folder.name + "（" + folder.mImages.size() + "）");
        }
        ArrayAdapter<String> folderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        folderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFolderSpinner.setAdapter(folderAdapter);
        // Shows the combined folder without waiting for a spinner selection.
        onFolderItemInteraction(all);
    }

    /**
     * 递归收集 dir 下的图片文件，跳过隐藏目录和过小的文件。
     */
    private void scan(File dir, List<ImageItem> images) {
        // listFiles returns null for a missing or unreadable directory, which quietly ends that
        // branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Directories whose names start with a dot are skipped, along with everything
                // under them.
                if (!file.getName().startsWith(".")) {
                    scan(file, images);
                }
            } else if (isImage(file.getName()) && file.length() >= mMinSize) {
                images.add(new ImageItem(file.getAbsolutePath(), file.lastModified()));
            }
        }
    }

    private boolean isImage(String name) {
        // Lower-casing first makes the extension test case-insensitive, so "IMG_1.JPG" matches.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    /**
     * 切换文件夹：显示它的图片。
     */
    @Override
    public void onFolderItemInteraction(FolderItem item) {
        // mImages shares the folder's list rather than copying it.
        mImages = item.mImages;
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * 点击图片：已选的取消，未选的在未满上限时选中。
     */
    @Override
    public void onImageItemInteraction(ImageItem item) {
        // Selection is keyed by path, so a picture stays selected when it is shown under both the
        // combined folder and its own folder.
        if (mSelected.contains(item.path)) {
            mSelected.remove(item.path);
        } else if (mSelected.size() >= mMaxNumber) {
            Toast.makeText(this, "最多只能选择" + mMaxNumber + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            mSelected.add(item.path);
        }
        // Redraws the visible cells so their check marks match mSelected.
        mImageAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        mConfirmBtn.setText("完成(" + mSelected.size() + "/" + mMaxNumber + ")");
    }

    /**
     * Reads mImages at each call, so reassigning it and calling notifyDataSetChanged switches
     * folders.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.selector_item_image, parent, false);
                // Only newly inflated views get the fixed height; recycled views already have it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
            }
            ImageItem item = mImages.get(position);
            // Child lookups are cached on the cell's tag by GetViewHodler, so recycled cells skip
            // findViewById.
            ImageView imageView = GetViewHodler.getAdapterView(convertView, R.id.selector_item_image);
            View mask = GetViewHodler.getAdapterView(convertView, R.id.selector_item_mask);
            TextView check = GetViewHodler.getAdapterView(convertView, R.id.selector_item_check);

            Glide.with(ImagesSelectorActivity.this).load(new File(item.path)).centerCrop().into(imageView);
            // Both branches set the mask, the color and the text, because a recycled cell may
            // still show the previous image's state.
            if (mSelected.contains(item.path)) {
                mask.setVisibility(View.VISIBLE);
                check.setBackgroundColor(0xffe5484d);
                check.setText("✓");
            } else {
                mask.setVisibility(View.GONE);
                check.setBackgroundColor(0x66000000);
                check.setText("");
            }
            return convertView;
        }
    }
}
