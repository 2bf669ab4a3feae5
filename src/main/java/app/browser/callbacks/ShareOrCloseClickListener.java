/*
 * Click handler for the image viewer. Action 0 finishes the activity. Any other action shares the
 * viewer's image file through a FileProvider content URI and the system chooser. The share path
 * checks the path, that the file exists and that it can be read, in that order; it stops with a
 * toast at the first failure or on any exception.
 */
package app.browser.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evvivel.statussaver.activity.ImageViewerActivity;

import java.io.File;

/**
 * Closes the image viewer (action 0) or shares the displayed image file.
 */
public final class ShareOrCloseClickListener implements View.OnClickListener {
    public final int action;
    public final ImageViewerActivity viewer;

    public ShareOrCloseClickListener(ImageViewerActivity viewer, int action) {
        this.action = action;
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) { case 0:
            this.viewer.finish();
            break; default:
                if (this.viewer.imagePath == null || this.viewer.imagePath.isEmpty()) {
                    Toast.makeText(this.viewer, "Unable to share image", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    File imageFile = new File(this.viewer.imagePath);
                    // Existence and readability are checked separately so each failure gets its
                    // own message before FileProvider is called.
                    if (!imageFile.exists()) {
                        Toast.makeText(this.viewer, "Image file not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!imageFile.canRead()) {
                        Toast.makeText(this.viewer, "Cannot read image file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The authority is the package name plus ".fileprovider". getUriForFile throws
                    // IllegalArgumentException when the file lies outside the provider's
                    // configured paths, and that exception is handled below.
                    Uri imageUri = FileProvider.getUriForFile(this.viewer, this.viewer.getPackageName() + ".fileprovider", imageFile);
                    String mimeType = ImageViewerActivity.getMimeType(this.viewer.imagePath);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(mimeType);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, imageFile.getName());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from Sample App");
                    // The read grant lets the receiving app open the content URI. The new-task
                    // flag starts the chooser in its own task.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when no installed app handles ACTION_SEND for
                    // this MIME type, so the chooser is not opened with nothing to show.
                    if (shareIntent.resolveActivity(this.viewer.getPackageManager()) != null) {
                        this.viewer.startActivity(Intent.createChooser(shareIntent, "Share image via"));
                    } else {
                        Toast.makeText(this.viewer, "No app available to share image", Toast.LENGTH_SHORT).show();
                    }
                } catch (IllegalArgumentException e) {
                    // This catch comes before the general Exception catch so FileProvider path
                    // errors get a specific message.
                    e.printStackTrace();
                    Toast.makeText(this.viewer, "File provider error. Please check file path.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.viewer, "Unable to share image: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break; }
    }
}
