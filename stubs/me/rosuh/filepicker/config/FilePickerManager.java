// Stand-in for AndroidFilePicker's FilePickerManager (not served by any registry): hands the pick on to the system document picker.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.filetype.FileType;

/**
 * Builder for one pick: from(fragment)...forResult(code). The system picker answers a hidden child
 * fragment, which turns the picked documents into local file paths (kept for obtainData) and then
 * calls the caller's onActivityResult(code, resultCode, data).
 */
public class FilePickerManager {

    private static final String PICKER_TAG = "me.rosuh.filepicker.picker";
    private static final List<String> sSelectedPaths = new ArrayList<>();

    private final Fragment mFragment;
    private boolean mSingleChoice = false;
    private String mRootPath;
    private final List<FileType> mFileTypes = new ArrayList<>();
    private boolean mAutoFilter = false;

    private FilePickerManager(Fragment fragment) {
        mFragment = fragment;
    }

    public static FilePickerManager from(Fragment fragment) {
        return new FilePickerManager(fragment);
    }

    public FilePickerManager enableSingleChoice() {
        mSingleChoice = true;
        return this;
    }

    /**
     * The folder the picker opens in, when the system picker can show it.
     */
    public FilePickerManager setCustomRootPath(String rootPath) {
        mRootPath = rootPath;
        return this;
    }

    /**
     * With autoFilter only files of the given types can be picked; without it any file can.
     */
    public FilePickerManager registerFileType(List<FileType> types, boolean autoFilter) {
        mFileTypes.clear();
        if (types != null) {
            mFileTypes.addAll(types);
        }
        mAutoFilter = autoFilter;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !mSingleChoice);
        String[] mimeTypes = mimeTypes();
        if (mimeTypes.length == 1) {
            intent.setType(mimeTypes[0]);
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        Uri initialUri = initialUri();
        if (initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        }

        PickerFragment picker = new PickerFragment();
        Bundle args = new Bundle();
        args.putInt(PickerFragment.ARG_REQUEST_CODE, requestCode);
        picker.setArguments(args);
        mFragment.getChildFragmentManager().beginTransaction().add(picker, PICKER_TAG).commitNow();
        picker.startActivityForResult(intent, requestCode);
    }

    /**
     * Local paths of the last pick; empty when it was cancelled or nothing could be read.
     */
    public static List<String> obtainData() {
        return new ArrayList<>(sSelectedPaths);
    }

    private String[] mimeTypes() {
        if (!mAutoFilter || mFileTypes.isEmpty()) {
            return new String[]{"*/*"};
        }
        String[] types = new String[mFileTypes.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = mFileTypes.get(i).getMimeType();
        }
        return types;
    }

    /**
     * A folder on the primary shared storage maps to the external storage provider's document id
     * "primary:<relative path>".
     */
    private Uri initialUri() {
        if (mRootPath == null) {
            return null;
        }
        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!mRootPath.startsWith(storageRoot)) {
            return null;
        }
        String relative = mRootPath.substring(storageRoot.length()).replaceAll("^/+|/+$", "");
        return DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:" + relative);
    }

    /**
     * Receives the system picker's answer for its parent fragment.
     */
    public static class PickerFragment extends Fragment {

        static final String ARG_REQUEST_CODE = "request_code";

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            sSelectedPaths.clear();
            if (resultCode == Activity.RESULT_OK && data != null) {
                for (Uri uri : pickedUris(data)) {
                    String path = toLocalPath(requireContext(), uri);
                    if (path != null) {
                        sSelectedPaths.add(path);
                    }
                }
            }

            Fragment caller = getParentFragment();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (caller != null) {
                caller.onActivityResult(requireArguments().getInt(ARG_REQUEST_CODE), resultCode, data);
            }
        }

        private static List<Uri> pickedUris(Intent data) {
            List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            return uris;
        }

        /**
         * A file uri is its own path; a document is copied into the cache under its display name.
         */
        private static String toLocalPath(Context context, Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            File dir = new File(context.getCacheDir(), "file_picker");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File target = new File(dir, displayName(context, uri));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(target)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                return null;
            }
            return target.getAbsolutePath();
        }

        private static String displayName(Context context, Uri uri) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return new File(cursor.getString(0)).getName();
                }
            } catch (RuntimeException ignored) {
                // Providers that can't answer the query fall back to the uri's last segment.
            }
            String segment = uri.getLastPathSegment();
            return segment != null ? new File(segment).getName() : "picked_file";
        }
    }
}
