/*
 * Holds one folder name with the image paths under it, so the group can be passed between
 * components as a Parcelable.
 */
package com.braderia.wallpaper.albummode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FileTraversal implements Parcelable {
    public List<String> imagePaths = new ArrayList<String>();
    public String folderName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written first, then the list, and createFromParcel reads them back in that
        // same order, so both methods must change together.
        dest.writeString(folderName);
        dest.writeList(imagePaths);
    }

    public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel source) {
            FileTraversal traversal = new FileTraversal();
            traversal.folderName = source.readString();
            traversal.imagePaths = source.readArrayList(FileTraversal.class.getClassLoader());
            return traversal;
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return null;
        }
    };
}
