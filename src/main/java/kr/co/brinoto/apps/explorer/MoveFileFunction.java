/*
 * Moves a file named relative to the external storage root into the CodingStory folder when the
 * native side asks for it. call reads the name from the first argument and passes it to fileCopy.
 * fileCopy copies the file with FileManager and deletes the source only if the copy did not throw.
 */
package kr.co.brinoto.apps.explorer;

import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.File;

import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.FileManager;

public class MoveFileFunction implements FREFunction {
    /**
     * 함수가 여러개일 경우, TAG를 두어서 현재 호출된 함수가 무엇인지를 쉽게 파악할 수 있도록 한다.
     */
    private static final String TAG = "MoveFileFunction";

    /**
     * Always returns null; a failure to read the argument is only logged, and no status event is
     * sent either way.
     */
    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
        try {
            String strFileName = args[0].getAsString();

            fileCopy(strFileName);

        } catch ( FRETypeMismatchException e ) {
            Log.e(TAG, "TypeMismatchException");
        } catch ( FREInvalidObjectException e ) {
            Log.e(TAG, "InvalidObjectException");
        } catch ( FREWrongThreadException e ) {
            Log.e(TAG, "WrongThreadException");
        }

        return null;
    }

    private void fileDelete(File file)
    {
        if (file.exists()) {
            file.delete();
        }
    }

    // 파일 복사 후 원본 삭제
    public void fileCopy(String fileName)  {
        // For a name of "a.txt", the source is <storage>/a.txt and the target is
        // <storage>/CodingStory/a.txt.
        File sourceF = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
        File targetF = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.ROOT_DIR + "/" + fileName);

        Log.e("source : ", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
        Log.e("target : ", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.ROOT_DIR + "/" + fileName);

        // A source that does not exist leaves everything untouched.
        if(sourceF!=null && sourceF.exists())
        {
            try  {
                // An older file of the same name is replaced, and the streams are closed even when
                // the copy fails.
                new FileManager().copy(sourceF, targetF);

                // Reached only when copy returned normally, so a failed copy leaves the source in
                // place.
                fileDelete(sourceF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
