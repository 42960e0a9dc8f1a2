package callback;

/**
 * Where a new avatar comes from: the user picked the camera or the photo album.
 */
public interface AvatarSourceListener {
    void onCameraClick();

    void onAlbumClick();
}
