/*
 * Feeds queued paths, with optional MIME types, to the system media scanner one at a time.
 * scanStart connects, and the connection's callback calls scan. scan posts a Runnable that takes
 * the next path, submits it, and calls scan again until the queue is empty. onScanCompleted counts
 * finished scans and disconnects once none are pending and no path is left, so paths should be
 * queued before scanStart.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collection;

/**
 *
 * 스캔될 파일의 절대경로 입력
 *
 * 객체 생성 후 addScanInfo ( PathCollection )
 * 만들어진 ScanInfo 로 scanStart()
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private Context mContext;
    private MediaScannerConnection mMediaScannerConnection;

    private ArrayDeque<String> mPathDeque;    // 경로명은 한번만 사용이 가능함으로 Queue 사용을 한다.
    private ArrayDeque<String> mMimeDeque;    // Mime Type을 미리 지정도 가능하다.
    private int mScanCount;    // 연결에 넘겨졌지만 아직 완료되지 않은 스캔 수

    public MediaScanner(Context context) {
        this(context, null);
    }

    public MediaScanner(Context context, Collection<String> targetCollection) {
        this(context, targetCollection, null);
    }

    /**
     * Null or empty collections leave the queues empty; items are copied in iteration order.
     */
    public MediaScanner(Context context, Collection<String> targetCollection, Collection<String> targetTypeCollection) {
        mContext = context;
        mPathDeque = new ArrayDeque<>();
        mMimeDeque = new ArrayDeque<>();

        if (targetCollection != null && targetCollection.size() > 0) {
            for (String string : targetCollection) {
                mPathDeque.add(string);
            }
        }

        if (targetTypeCollection != null && targetTypeCollection.size() > 0) {
            for (String string : targetTypeCollection) {
                mMimeDeque.add(string);
            }
        }
    }

    /**
     * 스캔할 경로 추가
     */
    public void addScanInfo(@NonNull String target) {
        addScanInfo(target, null);
    }

    public void addScanInfo(@NonNull File target) {
        addScanInfo(target.getAbsolutePath());
    }

    /**
     * A null mimeType adds nothing to the type queue, so a type pairs with a path only by its
     * position in the two queues, not by the call that added it.
     */
    public void addScanInfo(@NonNull String target, String mimeType) {
        mPathDeque.add(target);
        if (mimeType != null)
            mMimeDeque.add(mimeType);
    }

    /**
     * Adds paths only; the type queue is left as it is.
     */
    public void addAllScanInfo(@NonNull Collection<String> targetCollection) {
        for (String string : targetCollection) {
            mPathDeque.add(string);
        }
    }

    public void clearScanInfo() {
        mPathDeque.clear();
        mMimeDeque.clear();
    }

    /**
     * 설정된 ScanInfo로 Scan 시작
     */
    private synchronized void scan() {
        if (isConnected()) {
            // Handler 작업 큐에 넣어서 비동기 적으로 작업을 돌린다.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mPathDeque.size() != 0) {
                        // 큐에서 꺼내기 전에 세어 두어야 앞선 스캔의 완료가 먼저 Stop하지 않는다.
                        synchronized (MediaScanner.this) {
                            mScanCount++;
                        }
                        // Once the type queue runs out, the remaining paths go with a null type,
                        // which leaves the scanner to infer it from the file extension.
                        if (mMimeDeque.size() == 0) {
                            mMediaScannerConnection.scanFile(mPathDeque.pollFirst(), null);
                        } else {
                            mMediaScannerConnection.scanFile(mPathDeque.pollFirst(), mMimeDeque.pollFirst());
                        }
                        scan();
                    }
                }
            });
        }
    }

    /**
     * Scanner 시작
     */
    public void scanStart() {
        // The connection is created once and reused; connect binds it, and onMediaScannerConnected
        // fires when it is ready.
        if (mMediaScannerConnection == null) {
            mMediaScannerConnection = new MediaScannerConnection(mContext, this);
        }
        mMediaScannerConnection.connect();
    }

    private boolean isConnected() {
        return mMediaScannerConnection == null ? false : mMediaScannerConnection.isConnected();
    }

    /**
     * Needs scanStart to have run first, because the connection is only created there.
     */
    public void scanStop() {
        mMediaScannerConnection.disconnect();
    }

    @Override
    public void onMediaScannerConnected() {
        scan();
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        /* Scan을 더이상 돌릴 일이 없음을 감지하고 Stop한다. */
        if (--mScanCount == 0 && mPathDeque.size() == 0) {
            scanStop();
        }
    }
}
