// Stand-in for Matisse's SelectionCreator (com.zhihu.android:matisse, not on Maven Central): builds the system picker request.
package com.zhihu.matisse;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Fragment fragment;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Fragment fragment, Set<MimeType> mimeTypes) {
        this.fragment = fragment;
        this.mimeTypes = mimeTypes;
    }

    /**
     * The system picker only lists the chosen types anyway.
     */
    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    /**
     * The system picker offers no camera entry.
     */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * The system picker draws its own thumbnails.
     */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        Matisse.sFilters.add(filter);
        return this;
    }

    /**
     * The system picker uses its own theme.
     */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    public void forResult(int requestCode) {
        List<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.toString());
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        fragment.startActivityForResult(intent, requestCode);
    }
}
