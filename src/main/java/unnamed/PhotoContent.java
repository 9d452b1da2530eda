/*
 * Read-only share content that carries a list of photos. PhotoContentBuilder gathers the photos,
 * storing a rebuilt copy of each one, and build wraps them in a read-only list. For parceling, the
 * base state is written first and then the photo list, and the parcel constructor reads them in
 * that same order through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PhotoContent extends ShareContent<PhotoContent, PhotoContent.PhotoContentBuilder> {
    public static final Parcelable.Creator<PhotoContent> CREATOR = new Parcelable.Creator<PhotoContent>() {
        @Override
        public PhotoContent createFromParcel(Parcel parcel) {
            return new PhotoContent(parcel);
        }

        @Override
        public PhotoContent[] newArray(int i) {
            return new PhotoContent[i];
        }
    };
    public final List<SharePhoto> photos;

    public static class PhotoContentBuilder extends ShareContent.ShareContentBuilder<PhotoContent, PhotoContentBuilder> {
        public final List<SharePhoto> photos = new ArrayList();

        /**
         * Clears the list and then adds the new photos, so a null list leaves the builder with no
         * photos.
         */
        public PhotoContentBuilder setPhotos(@Nullable List<SharePhoto> list) {
            this.photos.clear();
            return addPhotos(list);
        }

        public PhotoContentBuilder addPhotos(@Nullable List<SharePhoto> list) {
            if (list != null) {
                for (SharePhoto addPhoto : list) {
                    addPhoto(addPhoto);
                }
            }
            return this;
        }

        public PhotoContentBuilder addPhoto(@Nullable SharePhoto sharePhoto) {
            if (sharePhoto != null) {
                // Null photos are skipped. Each photo is copied through SharePhotoBuilder.setFrom
                // rather than stored as the same object.
                this.photos.add(new SharePhoto.SharePhotoBuilder().setFrom(sharePhoto).build());
            }
            return this;
        }

        public PhotoContentBuilder mergeFrom(PhotoContent photoContent) {
            if (photoContent == null) {
                return this;
            }
            // Copies the base fields and then appends the photos, so photos already in the builder
            // are kept.
            return ((PhotoContentBuilder) super.copyFrom(photoContent)).addPhotos(photoContent.getPhotos());
        }

        public PhotoContent build() {
            return new PhotoContent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PhotoContent(PhotoContentBuilder photoContentBuilder) {
        super(photoContentBuilder);
        // A read-only view over the builder's own list, not a separate copy.
        this.photos = Collections.unmodifiableList(photoContentBuilder.photos);
    }

    public PhotoContent(Parcel parcel) {
        super(parcel);
        this.photos = Collections.unmodifiableList(SharePhoto.SharePhotoBuilder.readPhotos(parcel));
    }

    @Nullable
    public List<SharePhoto> getPhotos() {
        return this.photos;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Must come after the base state, to match the read order in the parcel constructor.
        SharePhoto.SharePhotoBuilder.writePhotos(parcel, i, this.photos);
    }
}
