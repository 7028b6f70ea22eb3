/*
 * Static helpers for reading assets, fitting and layering bitmaps, saving JPEGs and moving files.
 * saveBitmap writes into MyApplication.tempDir, so the application's onCreate must have run first.
 */
package com.my.animatedstoryforinsta.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.my.animatedstoryforinsta.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

public class CommonJava {
    public static String readFileFromAsset(Context context, String fileName) throws IOException {
        try (Scanner scanner = new Scanner(context.getAssets().open(fileName), "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole asset as one
            // token. An empty asset makes next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    public static Bitmap scaleBitmapCenterFit(Bitmap bitmap, int width, int height) {
        // Taking the smaller ratio makes the whole image fit inside the box, e.g. 400×200 into
        // 100×100 scales by 0.25 to 100×50.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static Bitmap overlayBitmapToCenter(Bitmap background, Bitmap foreground) {
        // Drawing onto a mutable ARGB copy leaves the passed background bitmap unchanged.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        // When the foreground is larger, the offsets go negative and the overflow is clipped
        // equally on both sides.
        new Canvas(result).drawBitmap(foreground, (result.getWidth() - foreground.getWidth()) / 2f, (result.getHeight() - foreground.getHeight()) / 2f, null);
        return result;
    }

    public static String saveBitmap(Bitmap bitmap) throws IOException {
        // createTempFile adds a unique part to the name, so repeated saves do not overwrite each
        // other.
        File file = File.createTempFile("crop", ".jpg", new File(MyApplication.tempDir));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    public static void moveFile(String inputPath, String inputFile, String outputPath, String outputFile) throws IOException {
        // Paths are joined by plain concatenation, so inputPath and outputPath need their trailing
        // separator, as MyApplication's directories have. An existing target file is replaced.
        Files.move(Paths.get(inputPath + inputFile), Paths.get(outputPath + outputFile), StandardCopyOption.REPLACE_EXISTING);
    }
}
