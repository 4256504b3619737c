// The host example: under Robolectric it does the AIR runtime's part (loads an extension by class
// name, calls its functions with int, "string" and [byte,list] arguments, prints what they return
// and every status event) and Android's part (launches the activities the code starts, binds its
// service, runs the main looper and waits for the code's threads between lines). Lines that start
// with @ stand for the devices and the user; README lists them.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.brinoto.apps.connector.BLE.BLE_Service;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static final Pattern TOKEN = Pattern.compile("\"[^\"]*\"|\\[[^\\]]*\\]|\\S+");

    private final PrintStream mOut;
    private final Activity mEntry;
    private Activity mCurrent;
    private final Map<String, FREFunction> mFunctions = new HashMap<>();
    private final Map<String, FREContext> mContexts = new HashMap<>();
    private final List<Board> mBoards = new ArrayList<>();
    private final java.util.Set<android.bluetooth.BluetoothDevice> mPaired = new java.util.LinkedHashSet<>();
    private Board mLinked;
    private ShadowActivity.PermissionsRequest mAnswered;
    /** Runs the code's AsyncTasks, so that settle can wait for them. */
    private final ThreadPoolExecutor mTasks = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    public Host(PrintStream out) {
        mOut = out;
        // The AIR app's entry activity.
        mEntry = Robolectric.buildActivity(Activity.class).setup().get();
        mCurrent = mEntry;
        FREContext.sActivity = mEntry;
        // AsyncTasks started with execute() may run side by side on this pool, unlike Android,
        // whose default executor runs them one at a time.
        ShadowPausedAsyncTask.overrideExecutor(mTasks);
        FREContext.sStatusEventListener = (code, level) -> mOut.println("event " + code + " " + level);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        BLE_Service service = Robolectric.buildService(BLE_Service.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(mEntry, BLE_Service.class), service.onBind(null));
    }

    public void run(String script) {
        for (String line : script.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            mOut.println("> " + line);
            try {
                List<Object> tokens = tokens(line);
                String name = (String) tokens.remove(0);
                if (name.startsWith("@")) command(name.substring(1), tokens);
                else call(name, tokens);
            } catch (Exception e) {
                mOut.println("! " + e);
            }
            settle();
        }
    }

    private static List<Object> tokens(String line) {
        List<Object> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) {
            String t = m.group();
            if (t.startsWith("\"")) tokens.add(t.substring(1, t.length() - 1));
            else if (t.startsWith("[")) {
                String[] parts = t.substring(1, t.length() - 1).split(",");
                byte[] bytes = new byte[t.length() > 2 ? parts.length : 0];
                for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(parts[i].trim());
                tokens.add(bytes);
            } else if (t.matches("-?\\d+")) tokens.add(Integer.parseInt(t));
            else tokens.add(t);
        }
        return tokens;
    }

    private void call(String name, List<Object> args) {
        FREFunction function = mFunctions.get(name);
        if (function == null) throw new IllegalArgumentException("no function " + name);
        FREObject[] objects = new FREObject[args.size()];
        for (int i = 0; i < objects.length; i++) {
            Object a = args.get(i);
            objects[i] = a instanceof byte[] ? new FREByteArray((byte[]) a) : new FREObject(a);
        }
        mOut.println("= " + function.call(mContexts.get(name), objects));
    }

    private void command(String name, List<Object> a) throws Exception {
        switch (name) {
            case "load": {
                FREExtension extension = (FREExtension) Class.forName((String) a.get(0)).getDeclaredConstructor().newInstance();
                extension.initialize();
                // The context type is always empty here, where AIR passes the type that
                // ActionScript gave when it created the extension context.
                FREContext context = extension.createContext("");
                for (Map.Entry<String, FREFunction> e : context.getFunctions().entrySet()) {
                    mFunctions.put(e.getKey(), e.getValue());
                    mContexts.put(e.getKey(), context);
                }
                break;
            }
            case "plug": mBoards.add(UsbBoard.plug((String) a.get(0))); break;
            case "unplug": UsbBoard.unplug(); break;
            case "pair": {
                String address = String.format("00:11:22:33:44:%02X", mBoards.size() + 1);
                if (a.get(0).equals("ble")) {
                    BleBoard board = BleBoard.pair((String) a.get(1), address);
                    mBoards.add(board);
                    mPaired.add(board.device);
                } else {
                    BluetoothBoard board = BluetoothBoard.pair((String) a.get(1), address);
                    mBoards.add(board);
                    mPaired.add(board.device);
                }
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(mPaired);
                break;
            }
            case "drop":
                for (Board b : mBoards) b.drop();
                break;
            case "pin": board().setDigital((Integer) a.get(0), (Integer) a.get(1)); break;
            case "analog": board().setAnalog((Integer) a.get(0), (Integer) a.get(1)); break;
            case "frames":
                for (Board b : mBoards) {
                    for (byte[] frame : b.takeFrames()) mOut.println("frame " + b.type + " " + hex(frame));
                }
                break;
            case "tap": {
                View view = findView((String) a.get(0));
                if (view == null) throw new IllegalArgumentException("no view " + a.get(0));
                view.performClick();
                break;
            }
            case "row":
            case "tick": {
                ListView list = find(top(), ListView.class);
                int position = (Integer) a.get(0);
                ListAdapter adapter = list.getAdapter();
                list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
                break;
            }
            case "type": {
                // Key by key through the field's input connection, as a keyboard types.
                EditText field = find(top(), EditText.class);
                field.setText("");
                InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
                String text = a.isEmpty() ? "" : String.valueOf(a.get(0));
                for (char c : text.toCharArray()) keyboard.commitText(String.valueOf(c), 1);
                break;
            }
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed();
                else mCurrent.onBackPressed();
                break;
            }
            case "allow":
            case "deny": answer(name.equals("allow")); break;
            case "toast": mOut.println("toast " + ShadowToast.getTextOfLatestToast()); break;
            case "screen": print(top()); break;
            case "file": {
                File file = new File(Environment.getExternalStorageDirectory(), (String) a.get(0));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), (a.size() > 1 ? String.valueOf(a.get(1)) : "").getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "ls": {
                File dir = new File(Environment.getExternalStorageDirectory(), a.isEmpty() ? "" : (String) a.get(0));
                String[] names = dir.list();
                if (names == null) names = new String[0];
                Arrays.sort(names);
                for (String n : names) mOut.println("file " + n + (new File(dir, n).isDirectory() ? "/" : " " + new File(dir, n).length()));
                break;
            }
            case "end": break;
            default: throw new IllegalArgumentException("no command @" + name);
        }
    }

    private Board board() {
        for (int i = mBoards.size() - 1; i >= 0; i--) {
            if (!mBoards.get(i).isDrone()) return mBoards.get(i);
        }
        throw new IllegalStateException("no board");
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(sb.length() > 0 ? " " : "").append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    /** Grants or denies what the shown activity asked for last, and hands it the result. */
    private void answer(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(mCurrent).getLastRequestedPermission();
        if (request == null || request == mAnswered) throw new IllegalStateException("no pending permission request");
        mAnswered = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // As the system does, the request is over before its result is handed on, so the activity may ask again.
        org.robolectric.util.ReflectionHelpers.setField(mCurrent, "mHasCurrentPermissionsRequest", false);
        mCurrent.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private View top() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : mCurrent.getWindow().getDecorView();
    }

    /** The view with that id name (the app's first, then Android's) in the topmost window that has it. */
    private View findView(String idName) {
        int id = mEntry.getResources().getIdentifier(idName, "id", mEntry.getPackageName());
        if (id == 0) id = mEntry.getResources().getIdentifier(idName, "id", "android");
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) return view;
        }
        return mCurrent.findViewById(id);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Prints the visible texts of a window, and each row of its lists ([x] when ticked). */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(adapter.getView(i, null, list), row);
                mOut.println("row " + i + (list.isItemChecked(i) ? " [x]" : "") + ":" + row);
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) mOut.println("text " + text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void texts(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) row.append(' ').append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), row);
        }
    }

    /** Launches the activities the code started, and runs the main looper until the code's threads and tasks are quiet. */
    private void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        while (quiet < 10) {
            boolean busy = false;
            Intent intent;
            while ((intent = shadowOf(mEntry).getNextStartedActivity()) != null) {
                busy = true;
                launch(intent);
            }
            if (!looper.isIdle()) {
                looper.idle();
                busy = true;
            }
            if (mTasks.getActiveCount() > 0) busy = true;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(mEntry.getPackageName())) {
            mOut.println("started " + intent.getAction());
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            mCurrent = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            mOut.println("started " + component.getClassName());
        }
    }

    /** Stand-in for the system's media database: it keeps the rows the code inserts and the files the media scanner scans. */
    public static class MediaProvider extends ContentProvider {
        static final List<ContentValues> sRows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            sRows.add(values);
            return ContentUris.withAppendedId(uri, sRows.size());
        }

        /** MediaStore.scanFile's call: the scanned path gets a row, whose Uri goes back as EXTRA_STREAM. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!method.equals("scan_file")) return null;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, arg);
            Bundle result = new Bundle();
            result.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Files.getContentUri("external"), values));
            return result;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries give null here, where the system's media provider returns a cursor over its
            // rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // No row is deleted and zero is reported, unlike the system's provider, which removes
            // the matching rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // No row is changed and zero is reported, unlike the system's provider, which updates
            // the matching rows.
            return 0;
        }
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
