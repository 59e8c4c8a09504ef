package app.camera.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.FollowUpTask;

import compat.LifecycleHelper;
import compat.BaseActivity;

import app.event.TaskExecutor;
import app.event.SurfaceCallback;

import capture.CameraHolder;
import capture.PreviewState;
import capture.FlashState;
import capture.ReflectionHelper;

import preview.CameraHandler;
import preview.CameraWorker;

import listener.ClickListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import project.app.R;

import app.host.StringDecoder;
import app.core.main.camera.view.PreviewSurfaceView;

public class FlashCameraActivity extends BaseActivity implements
SurfaceHolder.Callback, SurfaceCallback 
{

  public CameraHandler worker;

  public ProgressDialog progressDialog;

  public TextView helpLabel;

  public PreviewSurfaceView previewView;

  public RelativeLayout galleryButton;

  public RelativeLayout flashButton;

  public boolean flashOn = false;

  public boolean surfaceReady;

  public boolean resumed;

  public String pickedPath;

  public final LifecycleHelper registry = new LifecycleHelper(this);


  public FlashCameraActivity() {
    emptyText();
  }

  // Applies the current flashOn state to the camera and the flash button.
  public final void applyFlash() {
    Camera camera = CameraHolder.camera;
    if (camera == null) {
      camera = Camera.open();
      CameraHolder.camera = camera;
    }
    if (flashOn) {
      flashButton.setBackground(getResources().getDrawable(R.drawable.ay));
      Camera.Parameters params = camera.getParameters();
      emptyText();
      String param = decodeValue("");
      String decodedValue = StringDecoder.decodeTextAlt(param);
      params.setFlashMode(decodedValue);
      camera.setParameters(params);
      emptyText();
      return;
    }
    flashButton.setBackground(getResources().getDrawable(R.drawable.b3));
    Camera.Parameters params = camera.getParameters();
    emptyText();
    noOp("off", "off");
    params.setFlashMode("off");
    camera.setParameters(params);
    emptyText();
  }

  public static String emptyText() {
    return "";
  }

  // Base64-decodes the input, keeps the part after the separator and unescapes it;
  // returns the input unchanged if it cannot be decoded.
  public static String decodeValue(String encoded) {
    String obfuscated;
    try {
      byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
      String decoded = new String(decodedBytes);
      emptyText();

      Collections.emptySet();
      String[] parts = decoded.split("");

      SystemClock.elapsedRealtime();
      obfuscated = parts[1];
    } catch (Exception e) {
      emptyText();
      return encoded;
    }

    emptyText();

    String key1 = "\\'";
    noOp("\\'", key1);
    emptyText();

    String value1 = "'";
    String result = obfuscated.replace(key1, value1);
    TimeUnit.values();
    emptyText();

    String key2 = "";
    String value2 = "\n";
    noOp(key2, key2);
    emptyText();

    SystemClock.uptimeMillis();
    result = result.replace(key2, value2);
    Parcel.obtain();
    emptyText();

    String key3 = "";
    noOp(key3, "");
    emptyText();

    result = result.replace(key3, "");
    VelocityTracker.obtain();
    emptyText();

    return result;
  }


  public static void noOp(String key, String value) {

  }



  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK && requestCode == 100) {
      Uri uri = data.getData();
      String picturePath = null;
      try {
        String documentId = DocumentsContract.getDocumentId(uri);
        emptyText();
        noOp(":", ":");
        String[] split = documentId.split(":");
        if (split != null) {
          if (split.length <= 1) {
            documentId = split[0];
          } else {
            documentId = split[1];
          }
          String[] decodedProjection = new String[1];
          emptyText();
          Collections.emptyList();
          decodedProjection[0] = StringDecoder.decodeTextAlt(decodeValue(""));
          emptyText();
          System.currentTimeMillis();
          String selection = StringDecoder.decodeTextAlt(decodeValue(""));
          String[] selectionArgs = {documentId};
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, decodedProjection, selection, selectionArgs, null);
          int columnIdx = cursor.getColumnIndex(decodedProjection[0]);
          String path;
          if (cursor.moveToFirst()) {
            path = cursor.getString(columnIdx);
          } else {
            path = null;
          }
          cursor.close();
          picturePath = path;
        }
      } catch (Exception ex) {
        // the path stays null when it cannot be resolved
      }
      this.pickedPath = picturePath;
      if (this.progressDialog == null) {
        this.progressDialog = new ProgressDialog(this);
      }
      ProgressDialog dialog = this.progressDialog;
      emptyText();
      SystemClock.elapsedRealtime();
      dialog.setMessage(StringDecoder.decodeTextAlt(decodeValue("")));
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
      TaskExecutor.getInstance().execute(new FollowUpTask(12, this));
    }

    super.onActivityResult(requestCode, resultCode, data);
    emptyText();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ab);
    Application instance = getApplication();
    if (CameraHolder.instance == null) {
      CameraHolder.instance = new CameraHolder(instance);
    }

    this.previewView = (PreviewSurfaceView) findViewById(R.id.e_);
    this.galleryButton = (RelativeLayout) findViewById(R.id.dt);
    this.flashButton = (RelativeLayout) findViewById(R.id.du);
    this.helpLabel = (TextView) findViewById(R.id.e7);
    this.galleryButton.setOnClickListener(new ClickListener(this, 0));
    this.flashButton.setOnClickListener(new ClickListener(this, 1));
    this.helpLabel.setOnClickListener(new ClickListener(this, 2));
    this.surfaceReady = false;
    emptyText();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    emptyText();
  }

  @Override
  public final void onPause() {
    super.onPause();
    if (this.flashOn) {
      this.flashOn = !this.flashOn;
      applyFlash();
    }
    CameraHandler cameraHandler = this.worker;
    if (cameraHandler != null) {
      cameraHandler.state = 3;
      CameraHolder instance = CameraHolder.instance;
      Camera camera = CameraHolder.camera;
      if (camera != null) {
        if (instance.previewRunning) {
          if (!instance.previewCallbackKept) {
            camera.setPreviewCallback(null);
          }
          CameraHolder.camera.stopPreview();
          PreviewState previewState = instance.previewState;
          previewState.surfaceHolder = null;
          previewState.rotation = 0;
          FlashState flashState = instance.flashState;
          flashState.flashTarget = null;
          flashState.flashLevel = 0;
          instance.previewRunning = false;
        }
      }
      CameraWorker cameraWorker = cameraHandler.worker;
      try {
        cameraWorker.ready.await();
      } catch (InterruptedException interruptedException) {
      }
      Message.obtain(cameraWorker.handler, R.id.dp).sendToTarget();
      try {
        cameraWorker.join();
      } catch (InterruptedException interruptedException2) {
      }
      cameraHandler.removeMessages(R.id.d6);
      cameraHandler.removeMessages(R.id.d5);
      this.worker = null;
    }
    if (CameraHolder.camera != null) {
      Object releaseTarget = ReflectionHelper.target;
      if (releaseTarget != null) {
        Object[] args = {Boolean.FALSE};
        Method releaseMethod = ReflectionHelper.releaseMethod;
        ViewConfiguration.getPressedStateDuration();
        ReflectionHelper.invoke(releaseMethod, releaseTarget, args);
      }
      CameraHolder.camera.release();
      CameraHolder.camera = null;
    }
    emptyText();
  }

  @Override
  public final void onResume() {
    super.onResume();
    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.dx);
    SurfaceHolder holder = surfaceView.getHolder();
    attach:
    if (this.surfaceReady) {
      try {
        CameraHolder.instance.attach(holder);
      } catch (IOException | RuntimeException e) {
        break attach;
      }
      if (this.worker == null) {
        this.worker = new CameraHandler(this, null, null);
      }
    } else {
      holder.addCallback(this);
      holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    emptyText();
    String decodedValue = decodeValue("");
    AudioManager audioManager = (AudioManager) getSystemService(StringDecoder.decodeTextAlt(decodedValue));
    audioManager.getRingerMode();
    this.resumed = true;
    emptyText();
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    emptyText();
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    if (!this.surfaceReady) {
      this.surfaceReady = true;
      try {
        CameraHolder.instance.attach(holder);
      } catch (IOException | RuntimeException e) {
        emptyText();
        return;
      }
      if (this.worker == null) {
        this.worker = new CameraHandler(this, null, null);
      }
    }
    emptyText();
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    this.surfaceReady = false;
    emptyText();
  }

}
