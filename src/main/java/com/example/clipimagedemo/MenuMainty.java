/*
 * Opens the system picker for any image as soon as the activity starts. When the pick comes back,
 * it decodes the image, cuts the largest centred square and writes it as a PNG into the folder and
 * file name GameGloableData holds at that moment. The activity closes itself after each result,
 * whether the save worked, failed or the pick was cancelled, so it never shows a screen of its
 * own.
 */
package com.example.clipimagedemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.kola.GameGloableData;
import com.lanravex.snake.GameLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the player pick a head image, clips it to the centre square and saves it where
 * GameGloableData says.
 */
public class MenuMainty extends Activity {
    /**
     * Request code checked in onActivityResult, so only this pick's result is decoded; a result
     * for any other request still ends the activity.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap picked = BitmapFactory.decodeStream(in);
                in.close();
                // Crop example: a 1200×800 picture gives side 800 and a start of ((1200 - 800) /
                // 2, 0) = (200, 0), so the middle 800×800 is kept.
                int side = Math.min(picked.getWidth(), picked.getHeight());
                Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2,
                        (picked.getHeight() - side) / 2, side, side);
                File folder = new File(GameGloableData.getHeadImagSaveFolderPath());
                // Creates any missing parent folders; if they can't be made, the FileOutputStream
                // below throws and the catch logs it and shows a toast.
                folder.mkdirs();
                FileOutputStream out = new FileOutputStream(new File(folder, GameGloableData.getHeadImagSaveFileName()));
                // Quality 100 has no effect for PNG, which is lossless.
                square.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                GameLog.logError("head image not saved", e);
                Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every result code, including a cancelled pick.
        finish();
    }
}
