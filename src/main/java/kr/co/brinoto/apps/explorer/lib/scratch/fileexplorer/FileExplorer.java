/*
 * Shows a full-screen dialog that browses folders under MainActivity.ROOT_PATH, listing subfolders
 * and .sb2 project files, and lets the user open, save, copy, cut, paste, rename, delete and
 * create them. The static sPathList stack holds the navigation path with the current folder on
 * top, and sCheckedList holds the full paths picked in edit mode; both are static, so they outlast
 * a single dialog. sFileExKind must be set before construction, because it picks the title and the
 * button set. File changes are followed by a media scan or a direct MediaStore insert, and most
 * actions end by rebuilding the list through updateFileList.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

import kr.co.brinoto.apps.explorer.FileExplorerContext;
import kr.co.brinoto.apps.explorer.FileExplorerExtension;
import kr.co.brinoto.apps.explorer.MainActivity;
import kr.co.brinoto.apps.explorer.R;

/**
 * The dialog is its own click and list-item listener, so onClick and onItemClick dispatch every
 * user action.
 */
public class FileExplorer extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{
    public static final String TAG = "FileExplorer";
    /**
     * Only files with this suffix are listed, get the project icon and can be opened, and save and
     * rename append it to the typed name.
     */
    public static final String EXTENSION = ".sb2";


    /**
     * Read in the constructor and in onItemClick: Normal lets a tap on a project open it, while
     * Save shows the save buttons and makes taps on projects do nothing. The close and cancel
     * buttons set it back to null.
     */
    public static FileExKind sFileExKind;
    /**
     * Set in the constructor, so it refers to the most recently created dialog.
     */
    public static FileExplorer sFileExplorer;

    private Context mContext;
    /**
     * Stays NONE until copy or cut records a non-empty selection, and doPaste sets it back to NONE
     * after a paste.
     */
    private String mPasteMode = PASTE_MODE_NONE;
    /**
     * Holds the folder that a cut was taken from, so a paste back into that same folder can be
     * refused; it is empty for a copy or when no paste is pending.
     */
    private String mPathFromCut = "";
    /**
     * Field initializers run before the constructor body, so FileExplorerExtension.context must
     * already be set when any dialog is built.
     */
    private Activity mAppEntry = FileExplorerExtension.context.getActivity();

    private static final String PASTE_MODE_COPY = "COPY";
    private static final String PASTE_MODE_CUT = "CUT";
    private static final String PASTE_MODE_NONE = "NONE";

    // 폴더 이동에 필요한 스택
    private static ArrayDeque<String> sPathList;

    // 복사 및 잘라내기에 필요한 파일 목록
    private static ArrayDeque<String> sCheckedList;

    // 리스트에 정보를 보내줄 어댑터
    private FileListAdapter mFileListAdapter;

    // UI Objects
    private View mFileExplorerDialog;
    private TextView mTitle;
    private TextView mPath;
    private ListView mFileListView;
    private LinearLayout mBasicBtnArea;
    private LinearLayout mEditBtnArea;
    private LinearLayout mSaveBtnArea;
    private Button mBtnClose;
    private Button mBtnPaste;
    private Button mBtnNewDir;
    private Button mBtnEdit;
    private Button mBtnBack;
    private Button mBtnCopy;
    private Button mBtnCut;
    private Button mBtnRename;
    private Button mBtnDelete;
    private Button mBtnCancel;
    private Button mBtnSave;

    private FileManager mFileManager;

    /**
     * False by default. Each new adapter receives it, so it decides whether checkboxes are shown
     * and whether ".." is listed.
     */
    private boolean isEditMode;

    public enum FileExKind {
        Normal, Save
    }

    public FileExplorer(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        sFileExplorer = this;

        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        LayoutInflater inflater = LayoutInflater.from(context);
        mFileExplorerDialog = inflater.inflate(R.layout.file_explorer_dialog, null);

        mFileListView = (ListView) mFileExplorerDialog.findViewById(R.id.file_list);
        mFileListView.setOnItemClickListener(this);

        mTitle = (TextView) mFileExplorerDialog.findViewById(R.id.file_explorer_text_title);
        if (sFileExKind == FileExKind.Save)
            mTitle.setText(R.string.save_project);
        else if (sFileExKind == FileExKind.Normal)
            mTitle.setText(R.string.load_project);

        mPath = (TextView) mFileExplorerDialog.findViewById(R.id.file_explorer_text_path);
        mBasicBtnArea = (LinearLayout) mFileExplorerDialog.findViewById(R.id.file_explorer_btn_area);
        mEditBtnArea = (LinearLayout) mFileExplorerDialog.findViewById(R.id.file_explorer_edit_btn_area);
        mSaveBtnArea = (LinearLayout) mFileExplorerDialog.findViewById(R.id.file_explorer_save_btn_area);

        mBtnClose = (Button) mFileExplorerDialog.findViewById(R.id.btn_close);
        mBtnPaste = (Button) mFileExplorerDialog.findViewById(R.id.btn_paste);
        mBtnNewDir = (Button) mFileExplorerDialog.findViewById(R.id.btn_make_dir);
        mBtnEdit = (Button) mFileExplorerDialog.findViewById(R.id.btn_edit);

        mBtnClose.setOnClickListener(this);
        mBtnPaste.setOnClickListener(this);
        mBtnNewDir.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);

        mBtnBack = (Button) mFileExplorerDialog.findViewById(R.id.btn_back);
        mBtnCopy = (Button) mFileExplorerDialog.findViewById(R.id.btn_copy);
        mBtnCut = (Button) mFileExplorerDialog.findViewById(R.id.btn_cut);
        mBtnRename = (Button) mFileExplorerDialog.findViewById(R.id.btn_rename);
        mBtnDelete = (Button) mFileExplorerDialog.findViewById(R.id.btn_delete);

        mBtnBack.setOnClickListener(this);
        mBtnCopy.setOnClickListener(this);
        mBtnCut.setOnClickListener(this);
        mBtnRename.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

        mBtnCancel = (Button) mFileExplorerDialog.findViewById(R.id.btn_cancel);
        mBtnSave = (Button) mFileExplorerDialog.findViewById(R.id.btn_save);

        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        mFileManager = new FileManager();

        // Must run before updateFileList, which reads the top of sPathList.
        initList();

        // 루트 디렉토리가 없다면 생성한다.
        if (!mFileManager.isExist(MainActivity.ROOT_PATH)) {
            mFileManager.makeDirectory(MainActivity.ROOT_PATH);
        }

        updateFileList();

        // Only Save swaps in the save button area; otherwise the layout's default visibility
        // applies.
        if (sFileExKind == FileExKind.Save) {
            mBasicBtnArea.setVisibility(View.GONE);
            mEditBtnArea.setVisibility(View.GONE);
            mSaveBtnArea.setVisibility(View.VISIBLE);
        }

        setContentView(mFileExplorerDialog);
    }

    public FileExplorer(@NonNull Context context) {
        this(context, android.R.style.Theme_Translucent);
    }

    /**
     * Creates each stack only while it is null. A later dialog therefore reopens in the folder the
     * previous one was showing, and only the first one starts at ROOT_PATH.
     */
    private void initList() {
        if (sPathList == null) {
            sPathList = new ArrayDeque<>();
            sPathList.push(MainActivity.ROOT_PATH);
        }

        if (sCheckedList == null) {
            sCheckedList = new ArrayDeque<>();
        }
    }

    /**
     * Rebuilds the list for the folder on top of sPathList: ".." first (except at root), then
     * sorted folders with a "/" suffix, then sorted .sb2 files. For example, a folder holding b,
     * x.sb2 and y.txt gives "..", "b/", "x.sb2".
     */
    public void updateFileList() {

        ArrayList<String> fileListInCurrentPath = new ArrayList<String>();
        ArrayList<String> dirListInCurrentPath = new ArrayList<String>();
        ArrayList<String> listInCurrentPath = new ArrayList<String>();

        // A fresh adapter is made on each refresh so that its fixed isEditMode matches the current
        // mode.
        mFileListAdapter = new FileListAdapter(mAppEntry, isEditMode);

        mFileListView.setAdapter(mFileListAdapter);

        //현재 위치 표시.
        mPath.setText(sPathList.element());

        File files;
        // Leaving ".." out at root keeps navigation from going above ROOT_PATH.
        if (sPathList.element().equals(MainActivity.ROOT_PATH)) {
            files = new File(MainActivity.ROOT_PATH);
        } else {
            files = new File(sPathList.element());
            listInCurrentPath.add("..");
        }

        // 프로젝트가 담긴 폴더가 비어있다면 listFiles() 함수를 사용할 때 0을 반환한다.
        // 폴더가 지워졌거나 읽을 수 없다면 null 을 반환하며, 빈 폴더처럼 보여준다.
        File[] childFiles = files.listFiles();
        if (childFiles != null && childFiles.length > 0) {
            // 리스트에 각각 인스턴스 타입으로 구분하여 넣어준다.
            for (File file : childFiles) {
                // The trailing "/" is how onItemClick, reNameTo and the adapter tell folders apart
                // from files.
                if (file.isDirectory())
                    dirListInCurrentPath.add(file.getName()+"/");
                else {
                    // Other files are not listed at all.
                    if (file.getName().endsWith(EXTENSION))
                        fileListInCurrentPath.add(file.getName());
                }
            }
        }

        // Strings sort in natural, case-sensitive order, so "B/" comes before "a/".
        if (dirListInCurrentPath.size() > 1)
            Collections.sort(dirListInCurrentPath);

        if (fileListInCurrentPath.size() > 1)
            Collections.sort(fileListInCurrentPath);

        for(int i = 0; i < dirListInCurrentPath.size(); i++){
            listInCurrentPath.add(dirListInCurrentPath.get(i));
        }

        for(int i = 0; i < fileListInCurrentPath.size(); i++){
            listInCurrentPath.add(fileListInCurrentPath.get(i));
        }

        mFileListAdapter.clearItem();

        // In edit mode the ".." entry at index 0 is dropped, so it cannot be checked and every
        // list position maps to a real entry for setCheckedList.
        if (isEditMode && !sPathList.element().equals(MainActivity.ROOT_PATH))
            listInCurrentPath.remove(0);

        for (String fileName : listInCurrentPath) {
            mFileListAdapter.addItem(fileName);
        }

        mFileListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows either the basic or the edit buttons and hides the save area in both cases. Callers
     * set the isEditMode field first, because updateFileList reads the field and not this
     * parameter.
     */
    public void modeConverter(boolean isEditMode) {
        if (!isEditMode) {
            mSaveBtnArea.setVisibility(View.GONE);
            mEditBtnArea.setVisibility(View.GONE);
            mBasicBtnArea.setVisibility(View.VISIBLE);
        }
        else {
            mSaveBtnArea.setVisibility(View.GONE);
            mBasicBtnArea.setVisibility(View.GONE);
            mEditBtnArea.setVisibility(View.VISIBLE);
        }

        updateFileList();
    }

    // 붙여넣기할 때 하위 폴더가 아닌지 확인하는 함수. 사용자가 선택한 복사/잘라내기 목록을 확인.
    private boolean isSubDir(String sourcePath) {
        boolean isSubDir = false;
        // A clone is used because pollLast removes entries, and the shared navigation stack must
        // stay intact.
        ArrayDeque<String> pathList = sPathList.clone();

        // The size is captured once, because each pollLast shrinks the deque.
        for (int i = 0, range = pathList.size(); i < range; ++i) {
            String path = pathList.pollLast();

            if (sourcePath.equals(path)) {
                isSubDir = true;
                break;
            }
        }

        return isSubDir;
    }

    /**
     * Copies each checked path into the current folder. Skips folders that are the current folder
     * or its ancestors, and renames through autoRename on a name clash. A copy error is logged, and
     * that source is kept even in cut mode. Paste state is always reset at the end.
     */
    private void doPaste() {
        // 선택한 목록이 없다면 안내메시지 표시.
        if (mPasteMode.equals(PASTE_MODE_NONE)) {
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_unselected), Toast.LENGTH_SHORT).show();
        } else {
            // 잘라내기 후 현재 폴더에서 붙여넣기를 할 때 안내메시지 표시.
            if (mPasteMode.equals(PASTE_MODE_CUT) && mPathFromCut.equals(sPathList.element())) {
                Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_can_not_paste_current_path), Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_wait_a_moment) , Toast.LENGTH_SHORT).show();
            ArrayList<String> tempList = new ArrayList<>();

            for (String sourcePath : sCheckedList) {
                // File drops the trailing "/" of folder entries, so getName yields "b" and
                // getAbsolutePath can match the stack entries in isSubDir.
                File sourceFile = new File(sourcePath);
                // 하위 폴더가 아닌지 확인.
                if (sourceFile.isDirectory()) {
                    boolean isSubDir = isSubDir(sourceFile.getAbsolutePath());
                    if (isSubDir)
                        continue;
                }

                // tempList holds every source that was copied. Cut mode deletes exactly these, and
                // the completion message depends on it being non-empty.
                tempList.add(sourceFile.getAbsolutePath());

                String fileName = sourceFile.getName();
                // The target keeps the source's name unless that name is taken, in which case the
                // name from autoRename is used instead.
                File targetFile = new File(sPathList.element() + "/" + fileName);

                if (targetFile.exists()) {
                    // reName 변수에 새로 생성된 파일의 이름이 담김.
                    String reName = mFileManager.autoRename(sourceFile, new File(sPathList.element()));
                    targetFile = new File(sPathList.element() + "/" + reName);
                }

                try {
                    mFileManager.copy(sourceFile, targetFile);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    tempList.remove(sourceFile.getAbsolutePath());
                }
            }
            // Scans the current folder recursively so the new copies are registered in the media
            // database.
            scanDir(sPathList.element());

            // 잘라내기 모드일 경우 붙여넣기한 이후 원본 파일을 삭제한다.
            if (mPasteMode.equals(PASTE_MODE_CUT) && tempList.size() > 0) {
                // Deletes only the sources that copied without error, then scans their old paths
                // so the media database drops them.
                mFileManager.deleteAll(tempList);
                MediaScanner mc = new MediaScanner(mContext);
                for (String path : tempList) {
                    mc.addScanInfo(path);
                }
                mc.scanStart();
            }

            if (tempList.size() > 0)
                Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_complete_paste), Toast.LENGTH_SHORT).show();

            sCheckedList.clear();
            mPasteMode = PASTE_MODE_NONE;
            mPathFromCut = "";
            updateFileList();
        }
    }

    // 복사/잘라내기/삭제할 목록을 구한다.
    private void setCheckedList() {
        // Clearing first means each call replaces any earlier selection, including a pending copy
        // or cut list.
        sCheckedList.clear();

        for (int position = 0; position < mFileListAdapter.getCount(); position++) {
            if (mFileListView.isItemChecked(position)) {
                // Entries are the current path plus the displayed name. For example, "ROOT/a" +
                // "/" + "b/" gives "ROOT/a/b/"; folders keep the trailing slash that reNameTo uses
                // to detect them.
                sCheckedList.add(sPathList.element() + "/" + mFileListView.getItemAtPosition(position));
            }
        }
    }

    /**
     * On a non-empty selection, records the paste mode and leaves edit mode so the user can
     * navigate to the target and paste with the basic buttons. On an empty selection it only shows
     * a message and leaves mPasteMode as it was.
     */
    private void setCheckedListToPaste(String pasteMode) {
        setCheckedList();

        if (sCheckedList.size() != 0) {
            mPasteMode = pasteMode;
            if (mPasteMode.equals(PASTE_MODE_CUT))
                mPathFromCut = sPathList.element();
            else
                mPathFromCut = "";

            isEditMode = false;
            modeConverter(isEditMode);
        } else {
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_unselected), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Opens the rename dialog only when exactly one entry is checked, since reNameTo works on the
     * head of sCheckedList.
     */
    private void callRenameDialog() {
        setCheckedList();

        if (sCheckedList.size() == 1) {
            // The static kind is set before the dialog is constructed.
            EditTextDialog.sEditTextKind = EditTextDialog.EditTextKind.Rename;

            EditTextDialog reName = new EditTextDialog(mContext);
            reName.show();
        }
        else if (sCheckedList.size() == 0)
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_unselected), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_select_one_target), Toast.LENGTH_SHORT).show();
    }

    /**
     * The delete itself is not done here; this only opens a confirm dialog when at least one entry
     * is checked.
     */
    private void callDeleteConfirmDialog() {
        setCheckedList();

        if (sCheckedList.size() != 0) {
            ConfirmDialog.sConfirmKind = ConfirmDialog.ConfirmKind.Delete;

            ConfirmDialog delete = new ConfirmDialog(mContext);
            delete.show();
        } else
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_unselected), Toast.LENGTH_SHORT).show();

    }

    /**
     * Deletes every checked path. On success it scans those paths so the media database drops
     * them, clears the selection and leaves edit mode. On failure the selection and edit mode are
     * both kept.
     */
    public boolean deleteCheckedList() {
        boolean isSuccess = false;
        boolean isDeleted = mFileManager.deleteAll(sCheckedList);

        if (isDeleted) {
            isSuccess = true;
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_delete_success), Toast.LENGTH_SHORT).show();

            MediaScanner mc = new MediaScanner(mContext);
            for (String path : sCheckedList) {
                mc.addScanInfo(path);
            }
            mc.scanStart();

            sCheckedList.clear();
            isEditMode = false;
            modeConverter(isEditMode);
        }
        else {
            isSuccess = false;
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_delete_fail), Toast.LENGTH_SHORT).show();
        }

        return isSuccess;
    }

    /**
     * Creates the named folder inside the current one, refusing with a message if that path
     * already exists, and returns whether the folder was made.
     */
    public boolean createNewDir(String newDirName) {
        boolean isSuccess = false;
        boolean isExist = mFileManager.isExist(sPathList.element() + "/" + newDirName);

        if (!isExist) {
            boolean isCreated = mFileManager.makeDirectory(sPathList.element() + "/" + newDirName + "/");
            if (isCreated) {
                isSuccess = true;

                // 생성한 폴더를 미디어 DB에 직접 등록한다.
                final int DIR_FORMAT = 0x3001;
                // The new folder has no files to scan, so a row is inserted into MediaStore
                // directly.
                Uri MediaUri = MediaStore.Files.getContentUri("external");

                ContentValues values = new ContentValues();
                values.put( MediaStore.MediaColumns.DATA, sPathList.element() + "/" + newDirName );
                values.put( MediaStore.Files.FileColumns.FORMAT, DIR_FORMAT );
                // MediaStore expects seconds, so the milliseconds are divided by 1000 with
                // truncation; for example, 12,345 ms becomes 12.
                values.put( MediaStore.Files.FileColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000 );

                getContext().getContentResolver().insert(MediaUri, values);
            }
        } else {
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_same_name_folder_exist), Toast.LENGTH_SHORT).show();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Renames the single checked entry inside the current folder. A project keeps its suffix
     * ("ROOT/a/old.sb2" with "new" becomes "ROOT/a/new.sb2"), and a folder takes the name as
     * typed. Any other entry returns false without a message.
     */
    public boolean reNameTo(String changeName) {
        boolean isSuccess = false;
        boolean isRename;
        boolean isExist;
        String beforeName = sCheckedList.element();
        String afterName;

        // 타깃의 카테고리 구분
        String targetCategory;
        if (sCheckedList.element().endsWith(EXTENSION)) {
            targetCategory= "file";
            isExist = mFileManager.isExist(sPathList.element() + "/" + changeName + EXTENSION);
        }
        else if (sCheckedList.element().endsWith("/")) {
            targetCategory = "dir";
            isExist = mFileManager.isExist(sPathList.element() + "/" + changeName);
        }
        else
            return isSuccess;

        // The existence check uses the final name, extension included, so an existing project or
        // folder with that name is never overwritten.
        if (!isExist) {
            if (targetCategory.equals("file")) {
                isRename = mFileManager.rename(sCheckedList.element(), sPathList.element() + "/" + changeName + EXTENSION);
                afterName = sPathList.element() + "/" + changeName + EXTENSION;
            }
            else if (targetCategory.equals("dir")) {
                isRename = mFileManager.rename(sCheckedList.element(), sPathList.element() + "/" + changeName);
                afterName = sPathList.element() + "/" + changeName;
            }
            else
                return isSuccess;

            if (isRename) {
                isSuccess = true;
                MediaScanner mc = new MediaScanner(mContext);

                // The old path is scanned so its media record goes away. A renamed file is scanned
                // directly, while a renamed folder is walked by scanDir.
                mc.addScanInfo(beforeName);
                if (targetCategory.equals("file"))
                    mc.addScanInfo(afterName);
                else
                    scanDir(afterName);
                mc.scanStart();

                // The selection is cleared only on success, so after a failure or clash the same
                // entry stays selected.
                sCheckedList.clear();
            }
        } else {
            Toast.makeText(mContext, mAppEntry.getResources().getString(R.string.msg_same_name_exist), Toast.LENGTH_SHORT).show();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Checks whether saving under this name would hit an existing project in the current folder;
     * the .sb2 suffix is appended here.
     */
    public boolean isExistCheck(String saveName) {
        boolean isExist = false;

        File file = new File(sPathList.element() + "/" + saveName + EXTENSION);
        if (mFileManager.isExist(file))
            isExist = true;
        else
            isExist = false;

        return isExist;
    }

    /**
     * Writes MainActivity.sFileDataBytes to name.sb2 in the current folder. FileOutputStream
     * truncates any existing file, so this overwrites it.
     */
    public boolean saveFile(String saveName) {
        boolean isSuccess = true;
        File file = new File(sPathList.element() + "/" + saveName + EXTENSION);
        try {
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(MainActivity.sFileDataBytes, 0, MainActivity.sFileDataBytes.length);
            } finally {
                // Closing in finally releases the stream even when the write throws.
                fos.close();
            }
            MediaScanner mc = new MediaScanner(mContext);
            mc.addScanInfo(file);
            mc.scanStart();

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            isSuccess = false;
        }

        // The project name and the status event are set even when the write failed; only the
        // return value shows the failure.
        MainActivity.sCurrentPrjName = saveName;

        FileExplorerContext.gDispatchCode = "mEditNameText";
        FileExplorerContext.gDispatchLevel = saveName;
        FileExplorerExtension.context.dispatchStatusEventAsync(FileExplorerContext.gDispatchCode, FileExplorerContext.gDispatchLevel);

        return isSuccess;
    }

    /**
     * Registers a folder tree in the media database. Files at each level go to their own
     * MediaScanner, subfolders are handled by recursion, and an empty folder is inserted as a row
     * directly.
     */
    public void scanDir(String dir) {

        File directory = new File(dir);
        File[] list = directory.listFiles();
        // A folder that is gone or can't be read has nothing to scan.
        if (list == null) return;
        if (list.length > 0) {
            MediaScanner mc = new MediaScanner(mContext);
            for (File file : list) {
                // Subfolders are recursed into before this level's scanStart runs.
                if (file.isDirectory())
                    scanDir(file.getAbsolutePath());
                else
                    mc.addScanInfo(file);
            }
            mc.scanStart();
        } else {
            // Add the empty directory to the media database directly
            final int DIR_FORMAT = 0x3001;
            Uri MediaUri = MediaStore.Files.getContentUri("external");

            ContentValues values = new ContentValues();
            values.put( MediaStore.MediaColumns.DATA, directory.getAbsolutePath() );
            values.put( MediaStore.Files.FileColumns.FORMAT, DIR_FORMAT );
            values.put( MediaStore.Files.FileColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000 );

            getContext().getContentResolver().insert(MediaUri, values);
        }

    }

    /**
     * The close and cancel buttons both clear sFileExKind, dismiss the dialog and finish
     * MainActivity.sMainActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == null)
            return;

        int eventSource = v.getId();
        if (eventSource == R.id.btn_close) {
            sFileExKind = null;
            dismiss();
            MainActivity.sMainActivity.finish();
        }
        else if (eventSource == R.id.btn_paste)
            doPaste();
        else if (eventSource == R.id.btn_make_dir) {
            EditTextDialog.sEditTextKind = EditTextDialog.EditTextKind.Create;

            EditTextDialog newDir = new EditTextDialog(mContext);
            newDir.show();

        }
        else if (eventSource == R.id.btn_edit) {
            isEditMode = true;
            modeConverter(isEditMode);
        }
        else if (eventSource == R.id.btn_back) {
            isEditMode = false;
            modeConverter(isEditMode);
        }
        else if (eventSource == R.id.btn_copy) {
            setCheckedListToPaste(PASTE_MODE_COPY);
        }
        else if (eventSource == R.id.btn_cut) {
            setCheckedListToPaste(PASTE_MODE_CUT);
        }
        else if (eventSource == R.id.btn_rename)
            callRenameDialog();
        else if (eventSource == R.id.btn_delete)
            callDeleteConfirmDialog();
        else if (eventSource == R.id.btn_cancel) {
            sFileExKind = null;
            dismiss();
            MainActivity.sMainActivity.finish();
        }
        else if (eventSource == R.id.btn_save) {
            EditTextDialog.sEditTextKind = EditTextDialog.EditTextKind.Save;

            EditTextDialog saveDialog = new EditTextDialog(mContext);
            saveDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps only navigate or open while not in edit mode.
        if (!isEditMode) {
            String item = (String) parent.getItemAtPosition(position);
            if (item.equals("..")) {
                // The current folder is popped, so the new top of the stack is its parent.
                sPathList.pop();
                updateFileList();
            }
            else if (item.endsWith(EXTENSION)) {
                if (sFileExKind == FileExKind.Normal) {
                    MainActivity.sFilePath = sPathList.element() + "/" + item;
                    // The suffix is stripped for the project name, so "cat.sb2" gives "cat".
                    MainActivity.sCurrentPrjName = item.substring(0, item.length() - EXTENSION.length());
                    dismiss();
                    MainActivity.sMainActivity.finish();
                    MainActivity.sMainActivity.openProject();
                }
                else
                    return;
            }
            else if (item.endsWith("/")) {
                // "b/".split("/")[0] gives "b", which is appended to the current path and pushed
                // as the new current folder.
                String nextPath = item.split("/")[0];
                sPathList.push(sPathList.element() + "/" + nextPath);
                updateFileList();
            }
        }
    }

    /**
     * Besides the default back handling, this dismisses the dialog and finishes
     * MainActivity.sMainActivity, like close, but it leaves sFileExKind unchanged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        MainActivity.sMainActivity.finish();
    }
}
