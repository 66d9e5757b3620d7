/*
 * Test service that reads get50recognize.ids from the app base directory and builds an ImageTask
 * for each line that holds an inner space. It then starts an ImageUploadThread for the path of the
 * item at the current index. writeResult records a result for an index into output.ids beside the
 * matching id line. Each start command resets the index to 0 and reloads the list, and runTestAt
 * stops the service once the index runs past the end.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class TestCompressService extends Service {

    private ArrayList<ImageTask> testItems;
    String currentId;
    String currentTag;
    int currentIndex;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStart(intent);
        return START_STICKY;
    }

    // service的handler
    Handler handler = new UploadResultHandler(TestCompressService.this);

    /**
     * Returns the text between the last '/' and the last '_'; for example, "/a/b/123_crop.jpg"
     * gives "123". A null input, or one lacking either character, gives null.
     */
    String extractIdFromPath(String cropped) {

        if (cropped == null) {
            Logger.w("TestCompressService", "cropped name is null");
            return null;
        }

        if (cropped.contains("_") && cropped.contains("/")) {
            String id = cropped.substring(
                    cropped.lastIndexOf("/") + 1,
                    cropped.lastIndexOf("_"));
            return id;
        }

        return null;
    }

    private void loadTestData() {
        try {
            testItems = new ArrayList<>();
            String path = StorageUtils.getBaseDir(getApplicationContext()) + "/get50recognize.ids";
            File ids = new File(path);
            BufferedReader reader = new BufferedReader(new FileReader(ids));
            String line = reader.readLine();
            while (line != null) {
                // Blank lines and lines without an inner space are skipped.
                if (line.trim().contains(" ")) {
                    ImageTask item = new ImageTask(this, line);
                    testItems.add(item);
                    Logger.d("TestCompressService", "adding data id is " + item.index);
                }
                line = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            Logger.w("TestCompressService", "initing test data error: " + e.toString());
        }
    }

    /**
     * Skips currentIndex lines in both files, then writes the details value and a space, followed
     * by the matching id line, at that spot in output.ids. The bytes there are overwritten, not
     * inserted; for example, index 2 with details 7 writes "7 " plus the third line of the ids
     * file.
     */
    final void writeResult(int currentIndex, int details) {
        try {
            String path = StorageUtils.getBaseDir(getApplicationContext()) + "/get50recognize.ids";
            File ids = new File(path);
            String pathOut = StorageUtils.getBaseDir(getApplicationContext()) + "/output.ids";
            File output = new File(pathOut);
            RandomAccessFile idReader = new RandomAccessFile(ids, "rw");
            RandomAccessFile outputWriter = new RandomAccessFile(output, "rw");

            Logger.d("TestCompressService", "Writing " + details + " into file");
            idReader.seek(0);
            outputWriter.seek(0);
            for (int i = 0; i < currentIndex; i++) {
                outputWriter.readLine();
                idReader.readLine();
            }
            String stuff = details + " ";
            outputWriter.write(stuff.getBytes());
            stuff = idReader.readLine() + "\n";
            outputWriter.write(stuff.getBytes());
            idReader.close();
            outputWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void runTestAt(int index) {

        // A missing list or an index at or past its size stops the service, which is how a test
        // run ends.
        if (testItems == null || testItems.size() <= index) {
            Logger.d("TestCompressService", "exiting, index is " + index);
            stopSelf();
            return;
        }

        String path = testItems.get(index).path;
        ImageUploadThread thread = new ImageUploadThread(this, path);
        thread.start();
    }

    private void handleStart(Intent intent) {
        currentIndex = 0;
        loadTestData();
        runTestAt(currentIndex);
        Logger.d("TestCompressService", "TestCompressService started");
    }
}
