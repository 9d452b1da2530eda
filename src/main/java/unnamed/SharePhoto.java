/*
 * Photo share media that cannot change once built. SharePhotoBuilder collects a bitmap, an image
 * Uri, a caption and a user-generated flag, and build copies them into a SharePhoto. In a Parcel
 * these fields follow the ShareMedia base fields in a fixed order, so the parcel constructor and
 * writeToParcel must change together. The builder also moves photo lists to and from parcels and
 * can copy from an existing photo.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.facebook.share.model.ShareMedia;

import java.util.ArrayList;
import java.util.List;

public final class SharePhoto extends ShareMedia {
    public static final Parcelable.Creator<SharePhoto> CREATOR = new Parcelable.Creator<SharePhoto>() {
        public SharePhoto createFromParcel(Parcel in) {
            return new SharePhoto(in);
        }

        public SharePhoto[] newArray(int size) {
            return new SharePhoto[size];
        }
    };
    public final Bitmap bitmap;
    public final String caption;
    public final Uri imageUri;
    public final boolean userGenerated;

    /**
     * Reads in exactly the order writeToParcel writes: base fields, bitmap, Uri, the flag as one
     * byte, then the caption. Any nonzero flag byte means true.
     */
    public SharePhoto(Parcel source) {
        super(source);
        this.bitmap = (Bitmap)source.readParcelable(Bitmap.class.getClassLoader());
        this.imageUri = (Uri)source.readParcelable(Uri.class.getClassLoader());
        this.userGenerated = source.readByte() != 0;
        this.caption = source.readString();
    }

    public SharePhoto(SharePhotoBuilder a) {
        super(a);
        // Copies the builder's values once into final fields, so later setter calls on the builder
        // don't change this photo.
        this.bitmap = SharePhotoBuilder.getBuilderBitmap(a);
        this.imageUri = SharePhotoBuilder.getBuilderImageUri(a);
        this.userGenerated = SharePhotoBuilder.isBuilderUserGenerated(a);
        this.caption = SharePhotoBuilder.getBuilderCaption(a);
    }

    /**
     * The tag argument is ignored. build passes null and gets the same result as the one-argument
     * constructor.
     */
    public SharePhoto(SharePhotoBuilder a, SharePhotoTag ignored) {
        this(a);
    }

    @Override
    public ShareMedia.Type getMediaType() {
        return Type.PHOTO;
    }

    @Nullable
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getCaption() {
        return this.caption;
    }

    public int describeContents() {
        return 0;
    }

    @Nullable
    public Uri getImageUri() {
        return this.imageUri;
    }

    public boolean isUserGenerated() {
        return this.userGenerated;
    }

    /**
     * Nested bitmap and Uri are written with flags 0 whatever flags arrive, and the boolean is
     * written as byte 1 or 0.
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.bitmap, 0);
        out.writeParcelable(this.imageUri, 0);
        out.writeByte((byte)(this.userGenerated ? 1 : 0));
        out.writeString(this.caption);
    }

    public static final class SharePhotoBuilder extends ShareMedia.Builder<SharePhoto, SharePhotoBuilder> {
        public Bitmap bitmap;
        public String caption;
        public Uri imageUri;
        public boolean userGenerated;

        public SharePhotoBuilder() {
        }

        public static Bitmap getBuilderBitmap(SharePhotoBuilder a) {
            return a.bitmap;
        }

        public static Uri getBuilderImageUri(SharePhotoBuilder a) {
            return a.imageUri;
        }

        public static boolean isBuilderUserGenerated(SharePhotoBuilder a) {
            return a.userGenerated;
        }

        public static String getBuilderCaption(SharePhotoBuilder a) {
            return a.caption;
        }

        /**
         * Reads a media list through the base builder and keeps only SharePhoto entries in their
         * original order. Other media types are dropped.
         */
        public static List<SharePhoto> readPhotos(Parcel in) {
            List<ShareMedia> media = ShareMedia.Builder.readListFrom(in);
            List<SharePhoto> photos = new ArrayList<>();

            for (ShareMedia m : media) {
                if (m instanceof SharePhoto) {
                    SharePhoto p = (SharePhoto) m;
                    photos.add(p);
                }
            }

            return photos;
        }

        /**
         * Copies the list into a ShareMedia array and writes it with the given flags. An empty
         * list writes an empty array.
         */
        public static void writePhotos(Parcel out, int flags, List<SharePhoto> photos) {
            ShareMedia[] media = new ShareMedia[photos.size()];

            for(int i = 0; i < photos.size(); ++i) {
                media[i] = photos.get(i);
            }

            out.writeParcelableArray(media, flags);
        }

        public SharePhoto build() {
            return new SharePhoto(this,null);
        }

        @Nullable
        public Bitmap getBitmap() {
            return this.bitmap;
        }

        @Nullable
        public Uri getImageUri() {
            return this.imageUri;
        }

        /**
         * Reads one SharePhoto from the parcel and copies it in through setFrom. A null read
         * leaves the builder unchanged.
         */
        public SharePhotoBuilder readFrom(Parcel in) {
            return this.setFrom((SharePhoto)in.readParcelable(SharePhoto.class.getClassLoader()));
        }

        /**
         * A null photo returns this builder as it is. Otherwise the superclass copies the base
         * fields first, then the bitmap, Uri, flag and caption are set, and the chain returns this
         * builder.
         */
        public SharePhotoBuilder setFrom(SharePhoto photo) {
            return photo == null ? this : super.readFrom(photo).setBitmap(photo.getBitmap()).
                setImageUri(photo.getImageUri()).setUserGenerated(photo.isUserGenerated()).
                setCaption(photo.getCaption());
        }

        public SharePhotoBuilder setBitmap(@Nullable Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhotoBuilder setCaption(@Nullable String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhotoBuilder setImageUri(@Nullable Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public SharePhotoBuilder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }
    }
}
