/*
 * Holds one process-wide camera session. init creates or retypes the single instance. openDriver
 * and startPreview must run before requestPreviewFrame or requestAutoFocus do anything, and
 * stopPreview then closeDriver tear the session down. Each request stores a Handler and message
 * code that the one-shot preview callback or the autofocus callback uses once and then clears, so
 * every frame or focus result needs a new request. The stored scan type only picks the crop shape
 * when buildLuminanceSource gets no type of its own.
 */
package com.telsania.QRcode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头管理器(单例): 打开/关闭 android.hardware.Camera,控制预览,把预览帧与自动对焦结果
 * 发给请求的Handler,并按扫描类型从预览帧中截取取景框区域。
 * 摄像头未打开时,预览、取帧与对焦的请求什么也不做。
 */
public final class QR_CameraManager {

	/**
	 * The focus result is held back this long, so a handler that re-requests focus on that message
	 * refocuses at most every 1.5 seconds.
	 */
	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	/**
	 * The single shared instance; it is null until init runs, so get() returns null before then.
	 */
	private static QR_CameraManager cameraManager;

	private String type; // 扫描类型: qrcode/word/face/carnumber/good
	private Camera camera;
	private boolean previewing;
	private Handler previewHandler, autoFocusHandler;
	private int previewMessage, autoFocusMessage;

	private QR_CameraManager(String type) {
		this.type = type;
	}

	/**
	 * A later call keeps the existing camera and preview state and only swaps the scan type.
	 */
	public static void init(Context context, String type) {
		if (cameraManager == null) {
			cameraManager = new QR_CameraManager(type);
		} else {
			cameraManager.type = type;
		}
	}

	public static QR_CameraManager get() {
		return cameraManager;
	}

	public void settype(String type) {
		this.type = type;
	}

	/** 打开摄像头并绑定预览界面;没有摄像头时抛出异常 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns null when the device has no back-facing camera, hence the
			// check.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setDisplayOrientation(90); // 竖屏预览
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Releasing also ends the preview, so the flag is reset to let startPreview run again
			// after a reopen.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The pending one-shot callback is cleared first so no late frame is delivered.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			// With both handlers dropped, callbacks that still fire after stopping send nothing.
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** 下一帧预览数据以 message(what, 宽, 高, byte[]) 发给 handler */
	public void requestPreviewFrame(Handler handler, int message) {
		// Nothing is requested unless preview is running, and in that case the caller gets no
		// message at all.
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// One-shot: the camera delivers a single frame, so the decode loop must ask again
			// after every result.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** 对焦结束后隔一段时间以 message(what, Boolean) 通知 handler */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// With no handler stored, the callback sends nothing, so no focus loop starts.
				autoFocusHandler = null; // 不支持自动对焦
			}
		}
	}

	/**
	 * 截取取景框内的亮度数据:二维码、人脸、物体取居中的正方形,文字与车牌取居中的扁长条。
	 */
	public QR_PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height, String type) {
		// A null argument falls back to the type stored by init or settype.
		String t = type != null ? type : this.type;
		int w, h;
		if ("word".equals(t) || "carnumber".equals(t)) {
			// Example for a rotated 480x640 frame: word or carnumber gives a 360x160 strip at
			// (60,240); any other type gives a 360x360 square at (60,140).
			w = width * 3 / 4;
			h = height / 4;
		} else {
			w = h = Math.min(width, height) * 3 / 4;
		}
		// Integer halving centres the crop, and since w never exceeds width and h never exceeds
		// height, the rectangle always fits the frame check in the source constructor.
		return new QR_PlanarYUVLuminanceSource(data, width, height, (width - w) / 2, (height - h) / 2, w, h);
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
				// Cleared after one send, so a second frame is ignored until the next request.
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
						AUTOFOCUS_INTERVAL_MS);
				// Cleared after one send, so only one delayed message goes out per
				// requestAutoFocus.
				autoFocusHandler = null;
			}
		}
	};
}
