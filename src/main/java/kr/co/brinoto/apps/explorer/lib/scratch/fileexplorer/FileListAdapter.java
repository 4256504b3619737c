/*
 * Supplies FileExplorer's ListView with rows from a list of names. Each row shows a folder icon
 * for names ending in "/", a project icon for .sb2 names, and neither icon for anything else, such
 * as "..".
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.brinoto.apps.explorer.R;

public class FileListAdapter extends BaseAdapter {
    private ArrayList<String> mFileNames;
    /**
     * Fixed for the adapter's whole life; FileExplorer builds a new adapter whenever the mode
     * changes.
     */
    private boolean isEditMode;
    private Activity appEntry;
    private LayoutInflater mInflater;

    public FileListAdapter(Activity appEntry, boolean isEditMode) {
        this.appEntry = appEntry;
        this.mFileNames = new ArrayList<String>();
        this.isEditMode = isEditMode;
        mInflater = this.appEntry.getLayoutInflater();
    }

    // 내용 채우기
    public void addItem(String fileOrDirName) {
        mFileNames.add(fileOrDirName);
    }

    // 목록 이동 등을 위해 기존 내용을 지울 때 사용.
    public void clearItem() {
        mFileNames.clear();
    }

    @Override
    public int getCount() {
        // 리스트에 있는 파일 갯수 반환
        return mFileNames.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checkbox visibility is set only when a row is inflated. That is enough because a
        // recycled row from this adapter was inflated under the same isEditMode.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.file_explorer_list_item, null);

            // 수정 모드와 읽기 모드에 따라 체크박스 재지정.
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            if (!isEditMode)
                checkBox.setVisibility(View.INVISIBLE);
            else
                checkBox.setVisibility(View.VISIBLE);
        }

        TextView fileName = (TextView) convertView.findViewById(R.id.file_name);
        ImageView folderImgView = (ImageView) convertView.findViewById(R.id.img_folder);
        ImageView fileImgView = (ImageView) convertView.findViewById(R.id.img_file);

        String fn = mFileNames.get(position);
        fileName.setText(fn);

        if (fn.endsWith(FileExplorer.EXTENSION)) {
            // 프로젝트 파일 아이콘 적용.
            folderImgView.setVisibility(View.GONE);
            fileImgView.setVisibility(View.VISIBLE);
        }
        else if (fn.endsWith("/")) {
            fileImgView.setVisibility(View.GONE);
            folderImgView.setVisibility(View.VISIBLE);
        }
        else {
            fileImgView.setVisibility(View.GONE);
            folderImgView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // 아이템 고유한 ID
        return position;
    }

    // 객체 얻기.
    @Override
    public Object getItem(int position) {
        // Returns the displayed name as a String; FileExplorer casts it and joins it onto the
        // current path.
        return mFileNames.get(position);
    }
}
