/*
 * Shows the device's JPEG and PNG images in a grid of square cells, newest first, and reports taps
 * to the hosting activity through ImageSelectionListener. onCreate reads the arguments and
 * onViewCreated builds the adapter. onActivityCreated then either starts the MediaStore cursor
 * loader or first asks for storage permission, and a granted result starts the same loader.
 * onLoadFinished refills the images list that the adapter reads, while taps change selectedPaths
 * and redraw the grid. The camera flow runs onCameraClick, a permission request if needed,
 * openCamera, then onActivityResult, and tmpFile is kept in the saved state so it survives
 * recreation.
 */
package com.norridex.lib.commom.imageSelector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norridex.component.imageSelector.model.Image;
import com.norridex.component.imageSelector.utils.FileUtils;
import com.norridex.lib.commom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器的图片网格：列出设备相册中的图片（新的在前），可选第一格拍照。
 * 参数：max_select_count 最多张数，select_count_mode 0 单选 / 1 多选，show_camera 是否显示拍照，
 * default_result 已选图片路径。单选时点图片回调 onImageClick，多选时点图片选中或取消。
 */
public class MultiImageSelectorFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /** 由所在的 Activity 实现 */
    public interface ImageSelectionListener {

        /** 单选模式下点了一张图片：result 为全部图片，index 为所点图片的位置 */
        void onImageClick(List<Image> result, int index);

        /**
         * Multi mode only: called after path was added to the selection, which never grows past
         * maxCount.
         */
        void onImageSelected(String path);

        /**
         * Multi mode only: called after path was removed from the selection.
         */
        void onImageDeselected(String path);

        /** 拍照完成 */
        void onCameraImageCaptured(File imageFile);
    }

    /**
     * Values of the select_count_mode argument.
     */
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    /**
     * Loader id for the single MediaStore query; the request codes below keep the camera result
     * and the two permission results apart.
     */
    private static final int LOADER_ALL = 0;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_STORAGE_PERMISSION = 110;
    private static final int REQUEST_CAMERA_PERMISSION = 111;

    /**
     * Bundle key under which tmpFile is kept while the camera app is in front and the fragment may
     * be recreated.
     */
    private static final String KEY_TEMP_FILE = "key_temp_file";

    /**
     * onLoadFinished looks up columns by the entries at indexes 0 to 3 (path, name, time, size),
     * so reordering this array changes which value each index means.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE};

    /**
     * Host activity, set in onAttach and cleared in onDetach; every use checks it for null for
     * that reason.
     */
    private ImageSelectionListener listener;

    /**
     * Upper limit on selectedPaths in multi mode, also checked before the camera opens; defaults
     * to 9.
     */
    private int maxCount;
    private int mode;
    private boolean showCamera;
    /**
     * Paths chosen in multi mode, in the order they were chosen; contains and remove are linear
     * scans over this list.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * Images from the last load, read directly by the adapter; cleared on every load and on loader
     * reset.
     */
    private final List<Image> images = new ArrayList<Image>();
    private ImageGridAdapter adapter;
    private View emptyView;
    /**
     * File the camera app writes to; set in openCamera and cleared as soon as onActivityResult
     * reads it.
     */
    private File tmpFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so later code needs only a null check for the detached case.
        if (context instanceof ImageSelectionListener) {
            listener = (ImageSelectionListener) context;
        } else {
            throw new IllegalStateException("The activity must implement MultiImageSelectorFragment.ImageSelectionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to defaults: 9 images, multi mode, camera cell shown,
        // nothing preselected.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        maxCount = args.getInt("max_select_count", 9);
        mode = args.getInt("select_count_mode", MODE_MULTI);
        showCamera = args.getBoolean("show_camera", true);
        ArrayList<String> defaults = args.getStringArrayList("default_result");
        // Preselected paths are ignored in single mode, where no selection is kept.
        if (mode == MODE_MULTI && defaults != null) {
            selectedPaths.addAll(defaults);
        }
        // Restores the pending camera file when the fragment is recreated while the camera app is
        // open, so onActivityResult can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_TEMP_FILE) != null) {
            tmpFile = (File) savedInstanceState.getSerializable(KEY_TEMP_FILE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.tv_empty);
        GridView gridView = view.findViewById(R.id.grid_image);
        // The adapter keeps the GridView to measure its width and column count for cell sizes.
        adapter = new ImageGridAdapter(gridView);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without read access to external storage, the loader starts only from
        // onRequestPermissionsResult.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getLoaderManager().initLoader(LOADER_ALL, null, this);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // null is stored too when no capture is pending; onCreate then leaves tmpFile unset.
        outState.putSerializable(KEY_TEMP_FILE, tmpFile);
    }

    private boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped.
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Counts as granted only when there is at least one result and every entry is
        // PERMISSION_GRANTED; an empty array counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (granted) {
                getLoaderManager().initLoader(LOADER_ALL, null, this);
            } else {
                Toast.makeText(getActivity(), "没有读取相册的权限", Toast.LENGTH_SHORT).show();
                // Reveals the empty view when no images have been loaded.
                showEmpty();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted) {
                // Opens the camera directly, since onCameraClick already passed the limit check
                // before asking.
                openCamera();
            } else {
                Toast.makeText(getActivity(), "没有使用相机的权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Matches only JPEG and PNG rows, newest DATE_ADDED first, and the grid keeps this order.
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Rebuilds the list from scratch, so a repeated delivery from the loader never duplicates
        // entries.
        images.clear();
        if (cursor != null && cursor.moveToFirst()) {
            int pathIndex = cursor.getColumnIndex(IMAGE_PROJECTION[0]);
            int nameIndex = cursor.getColumnIndex(IMAGE_PROJECTION[1]);
            int timeIndex = cursor.getColumnIndex(IMAGE_PROJECTION[2]);
            int sizeIndex = cursor.getColumnIndex(IMAGE_PROJECTION[3]);
            do {
                String path = cursor.getString(pathIndex);
                // A missing size column counts as size 1, so the row is kept.
                long size = sizeIndex < 0 ? 1 : cursor.getLong(sizeIndex);
                // 跳过已删除或损坏（大小为 0）的文件
                if (path == null || size <= 0 || !new File(path).exists()) {
                    // continue in a do-while still evaluates moveToNext, so skipping a row does
                    // not end the loop.
                    continue;
                }
                // Without a name column the name is the file name of the path, so
                // /sdcard/DCIM/a.jpg gives a.jpg; without a time column the time is 0.
                String name = nameIndex < 0 ? new File(path).getName() : cursor.getString(nameIndex);
                long time = timeIndex < 0 ? 0 : cursor.getLong(timeIndex);
                images.add(new Image(path, name, time));
            } while (cursor.moveToNext());
        }
        // Refreshes the grid first, then shows the empty view if no row matched or every row was
        // skipped.
        adapter.notifyDataSetChanged();
        showEmpty();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the entries built from the old cursor when the loader is reset.
        images.clear();
        adapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        // Guards calls that arrive before onViewCreated has found the view.
        if (emptyView != null) {
            emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void onCameraClick() {
        // In multi mode a photo adds to the selection, so the camera is refused once the limit is
        // reached, for example with 9 of 9 chosen.
        if (mode == MODE_MULTI && selectedPaths.size() >= maxCount) {
            Toast.makeText(getActivity(), "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (hasPermission(Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    private void openCamera() {
        Activity activity = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stops before any temp file is made when no app handles ACTION_IMAGE_CAPTURE.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        tmpFile = FileUtils.createTmpFile(activity);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", tmpFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(tmpFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The result returns through onActivityResult with REQUEST_CAMERA.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // tmpFile is cleared first, so a repeated or late result cannot reuse the same file.
        File file = tmpFile;
        tmpFile = null;
        // A capture counts only when the camera reported OK and wrote a non-empty file; otherwise
        // a leftover file, such as an empty one after a cancel, is deleted.
        if (resultCode == Activity.RESULT_OK && file != null && file.exists() && file.length() > 0) {
            if (listener != null) {
                // The file passes to the listener; the fragment neither deletes it nor adds it to
                // images or selectedPaths.
                listener.onCameraImageCaptured(file);
            }
        } else if (file != null && file.exists()) {
            file.delete();
        }
    }

    private void onImageItemClick(int index) {
        // index points into images, not into the grid; the adapter has already subtracted the
        // camera cell.
        Image image = images.get(index);
        if (mode == MODE_SINGLE) {
            if (listener != null) {
                // Passes a copy, so the listener's list is unaffected when a later load clears
                // images.
                listener.onImageClick(new ArrayList<Image>(images), index);
            }
            return;
        }
        // Toggle: a selected path is removed, otherwise it is added if there is room. With
        // maxCount 9 and 9 chosen, a new tap only shows a toast and changes nothing.
        if (selectedPaths.contains(image.path)) {
            selectedPaths.remove(image.path);
            if (listener != null) {
                listener.onImageDeselected(image.path);
            }
        } else {
            if (selectedPaths.size() >= maxCount) {
                Toast.makeText(getActivity(), "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedPaths.add(image.path);
            if (listener != null) {
                listener.onImageSelected(image.path);
            }
        }
        // Redraws check marks and masks; the early returns above skip this because nothing
        // changed.
        adapter.notifyDataSetChanged();
    }

    /** 网格：显示拍照时第一格为拍照，其余为图片；格子为正方形 */
    private class ImageGridAdapter extends BaseAdapter {

        /**
         * Two view types make the grid recycle camera and image cells separately, so convertView
         * always has the layout for its position.
         */
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        private final GridView gridView;

        ImageGridAdapter(GridView gridView) {
            this.gridView = gridView;
        }

        @Override
        public int getCount() {
            // The camera cell adds one position, so 20 images give 21 cells.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell has no Image and yields null.
            return isCamera(position) ? null : images.get(imageIndex(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isCamera(position) ? TYPE_CAMERA : TYPE_IMAGE;
        }

        private boolean isCamera(int position) {
            return showCamera && position == 0;
        }

        private int imageIndex(int position) {
            // Maps a grid position to an images index: with the camera shown, position 5 is
            // images[4].
            return showCamera ? position - 1 : position;
        }

        /**
         * Side of a square cell: the grid width minus a 2dp gap between neighbouring columns,
         * split evenly. Width 1080, 3 columns and density 3 give spacing 6 and (1080 - 12) / 3 =
         * 356 pixels.
         */
        private int itemSize() {
            // getNumColumns can be below 1 before layout, so at least one column is used and the
            // division is never by zero.
            int columns = Math.max(1, gridView.getNumColumns());
            int width = gridView.getWidth();
            // Before layout the grid width is 0, so the screen width is used instead.
            if (width <= 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            int spacing = (int) (2 * getResources().getDisplayMetrics().density);
            return Math.max(1, (width - spacing * (columns - 1)) / columns);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = itemSize();
            if (isCamera(position)) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_image_camera, parent, false);
                // Height equals the computed width so cells stay square; it is set again on
                // recycled views because the width may have changed.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                // The click listener goes on the inner camera view and is replaced on each bind.
                view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCameraClick();
                    }
                });
                return view;
            }

            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_image, parent, false);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // A final copy for the listener; each bind gives a recycled view a new listener with
            // its current index.
            final int index = imageIndex(position);
            Image image = images.get(index);
            ImageView imageView = view.findViewById(R.id.image);
            // Glide tied to the fragment stops loads with its lifecycle; the grey placeholder
            // covers a recycled view's old picture while decoding.
            Glide.with(MultiImageSelectorFragment.this)
                    .load(new File(image.path))
                    .placeholder(new ColorDrawable(0xFFEEEEEE))
                    .centerCrop()
                    .into(imageView);
            imageView.setContentDescription(image.name);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageItemClick(index);
                }
            });

            // The check mark shows only in multi mode and the mask only on selected images; both
            // are reset on every bind because views are recycled.
            boolean multi = mode == MODE_MULTI;
            boolean selected = multi && selectedPaths.contains(image.path);
            View check = view.findViewById(R.id.iv_check);
            check.setVisibility(multi ? View.VISIBLE : View.GONE);
            check.setSelected(selected);
            view.findViewById(R.id.view_mask).setVisibility(selected ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
