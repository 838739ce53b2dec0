/*
 * Lets the user photograph or pick an image, classifies it with a TensorFlow Lite model, and shows
 * the best-matching names and percentages in a list. The capture button checks runtime
 * permissions, then opens a camera-or-gallery dialog. The result comes back through
 * onActivityResult, which decodes the bitmap, shows it, and passes it to detectReef. detectReef
 * ranks the scores with getTopThreePredictions and hands the chosen items to
 * simulateIdentification. currentPhotoPath is shared by file creation, saved state, result
 * handling and the zoom overlay, which opens only when that path names an existing file. The zoom
 * fields are shared by the overlay's open animation, pinch listener, touch listener and close
 * animation.
 */
package com.cybezo.reefreef.ui.detect;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybezo.reefreef.R;
import com.cybezo.reefreef.ui.detect.adapter.SimilarityAdapter;
import com.cybezo.reefreef.ui.detect.bean.SimilarityItem;
import com.cybezo.reefreef.ui.detect.util.CoralClassifier;
import com.cybezo.reefreef.ui.detect.util.TFLiteInterpreter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReefDetectActivity extends AppCompatActivity {

    // 权限请求码
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Each request code routes a returned result: the image codes go to onActivityResult, and
     * REQUEST_PERMISSIONS goes to onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_PERMISSIONS = 3;

    /**
     * Created and loaded once in init. It must be ready before detectReef runs, because every
     * detection calls predictCoral on it.
     */
    private TFLiteInterpreter interpreter;
    /**
     * Absolute path of the image on screen. createImageFile sets it before the camera starts, and
     * a gallery pick sets it to the cached copy. openZoomOverlay refuses to open unless this path
     * exists on disk.
     */
    private String currentPhotoPath;
    private ScrollView scrollView;
    private ImageView imageView, zoomImageView;
    private View zoomOverlay;
    private TextView tvLightIntensity;
    private TextView tvNutrientRange;
    private TextView tvWaterFlow;
    private TextView tvAdditionalInfo;
    private RecyclerView similarityRecyclerView;
    private SimilarityAdapter similarityAdapter;
    /**
     * Label for each model output. Entry i names score i from predictCoral, so the model must
     * return no more scores than this array has entries, or the formatting loop in detectReef
     * indexes past its end.
     */
    private String[] classNames = {
            "Alveopora-穴孔珊瑚", "Anacropora-无轴孔珊瑚", "Anomastraea-异星珊瑚", "Astrangia-星珊瑚", "Astrea",
            "Blastomussa", "Calathiscus", "Cantharellus-飞盘", "Catalaphyllia-尼罗河", "Caulastrea-枝脑珊瑚",
            "Cladocora-分支脑", "Coeloseris-糖果脑", "Colpophyllia-沟纹脑珊瑚", "Craterastrea-圆瓦",
            "Ctenella-梳状珊瑚", "Cycloseris-飞盘", "Cynarina-水晶脑", "Echinophyllia-刺叶珊瑚(瓦片)",
            "Favites-富士脑", "Goniopora-管孔珊瑚", "Halomitra-瓦", "Heliofungia-太阳蕈珊瑚",
            "Scolymia-剑鞘珊瑚", "巴黎脑", "刺脑", "地毯海葵", "菇", "火柴", "榔头", "茉莉", "奶嘴海葵",
            "纽扣-艾伦之眼", "纽扣-老彩虹", "纽扣-爆炸橙", "纽扣-草莓", "纽扣-草莓酒", "纽扣-璀璨星云",
            "纽扣-恶魔铠甲", "纽扣-风车", "纽扣-粉红少女", "纽扣-粉拉链", "纽扣-粉星云", "纽扣-鬼点子",
            "纽扣-果汁先生", "纽扣-哈迪斯", "纽扣-核辐射", "纽扣-红魔鬼", "纽扣-混沌", "纽扣-火山",
            "纽扣-佳得乐", "纽扣-金发碧眼", "纽扣-金喷", "纽扣-金色日冕", "纽扣-金色战鼓", "纽扣-爵士",
            "纽扣-恐怖小屋", "纽扣-扣皇", "纽扣-蓝犀牛", "纽扣-龙舌兰", "纽扣-落日樱花", "纽扣-猕猴桃",
            "纽扣-迷失", "纽扣-魔龙之眼", "纽扣-魔术师", "纽扣-暮光之眼", "纽扣-平流层", "纽扣-奇基塔",
            "纽扣-圣盔谷", "纽扣-柿子", "纽扣-unknow", "纽扣-贤者", "纽扣-西瓜", "纽扣-音速火炬",
            "纽扣-犹大", "纽扣-正彩虹", "纽扣-正红峰", "纽扣-正蓝峰", "纽扣-真瑞斯塔", "纽扣-蜘蛛侠",
            "气泡", "闪千手", "调色盘", "蛙卵"};
    private String[] classIntro =
            {
                    "穴孔珊瑚\n12触手息肉，柔软易碎，分布于红海至太平洋，对水质敏感。",
                    "无轴孔珊瑚\n细枝状微孔珊瑚，生长快速，易白化，属濒危造礁珊瑚。",
                    "异星珊瑚\n稀有小型珊瑚，骨骼不规则，多见于印度-太平洋礁石缝隙。",
                    "星珊瑚\n温带小型珊瑚，耐低温，常见于大西洋，行共生或非共生生活",
                    "Astrea", "Blastomussa", "Calathiscus", "Cantharellus-飞盘", "Catalaphyllia-尼罗河",
                    "枝脑珊瑚\n俗称“分支脑”，分枝与脑状混合生长，东南亚海域常见，夜间伸展触手捕食", "Cladocora-分支脑",
                    "Coeloseris-糖果脑", "沟纹脑珊瑚\n大西洋巨型脑珊瑚，表面有深沟纹，是加勒比海礁石的关键造礁种。",
                    "Craterastrea-圆瓦", "梳状珊瑚\n印度洋特有脑珊瑚，骨骼呈独特梳齿状，受气候变化威胁", "Cycloseris-飞盘",
                    "水晶脑珊瑚\n大息肉肉食性珊瑚，触手具粘性，可捕食小型浮游生物。", "刺叶珊瑚(瓦片)\n扁平瓣状结构，多色荧光，需中强水流，常见于太平洋礁斜坡。", "富士脑", "管孔珊瑚\n长管状息肉，俗称“万花筒珊瑚”，需强光,弱光息肉容易伸长，但易受感染", "Halomitra-瓦", "太阳蕈珊瑚\n单体型珊瑚，昼伏夜出，能移动位置，水族贸易热门。",
                    "剑鞘珊瑚\n大型单息肉珊瑚，俗称“甜甜圈珊瑚”，澳洲与加勒比海均有分布。",
                    "巴黎脑", "刺脑", "地毯海葵", "菇", "火柴", "榔头", "茉莉", "奶嘴海葵", "纽扣-艾伦之眼",
                    "纽扣-老彩虹", "纽扣-爆炸橙", "纽扣-草莓", "纽扣-草莓酒", "纽扣-璀璨星云", "纽扣-恶魔铠甲",
                    "纽扣-风车", "纽扣-粉红少女", "纽扣-粉拉链", "纽扣-粉星云", "纽扣-鬼点子", "纽扣-果汁先生",
                    "纽扣-哈迪斯", "纽扣-核辐射", "纽扣-红魔鬼", "纽扣-混沌", "纽扣-火山", "纽扣-佳得乐", "纽扣-金发碧眼",
                    "纽扣-金喷", "纽扣-金色日冕", "纽扣-金色战鼓", "纽扣-爵士", "纽扣-恐怖小屋", "纽扣-扣皇",
                    "纽扣-蓝犀牛", "纽扣-龙舌兰", "纽扣-落日樱花", "纽扣-猕猴桃", "纽扣-迷失", "纽扣-魔龙之眼",
                    "纽扣-魔术师", "纽扣-暮光之眼", "纽扣-平流层", "纽扣-奇基塔", "纽扣-圣盔谷", "纽扣-柿子",
                    "纽扣-unknow", "纽扣-贤者", "纽扣-西瓜", "纽扣-音速火炬", "纽扣-犹大", "纽扣-正彩虹", "纽扣-正红峰",
                    "纽扣-正蓝峰", "纽扣-真瑞斯塔", "纽扣-蜘蛛侠", "气泡", "闪千手", "调色盘", "蛙卵"
            };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reef_detect);
        // Restores the path saved in onSaveInstanceState, so a camera result delivered to a
        // recreated activity can still find the file the camera wrote.
        if (savedInstanceState != null) currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        // Pads the root view by the system bar insets, so content is not drawn under the status or
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Returns the insets unconsumed, so child views can still see them.
            return insets;
        });
        init();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this process; its result then reaches a recreated activity.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * 初始化数据
     */
    private void init() {
        interpreter = new TFLiteInterpreter();
        // Loads the model named here from the application context, which is not tied to this
        // activity's lifetime.
        interpreter.initModel(this.getApplicationContext(), "coral_model_quant.tflite");
        // 获取视图引用
        similarityRecyclerView = findViewById(R.id.similarityRecyclerView);
        imageView = findViewById(R.id.ivimg); // 主界面的ImageView
         tvLightIntensity = findViewById(R.id.tvLightIntensity);
         tvNutrientRange = findViewById(R.id.tvNutrientRange);
         tvWaterFlow = findViewById(R.id.tvWaterFlow);
         tvAdditionalInfo = findViewById(R.id.tvAdditionalInfo);
         scrollView = findViewById(R.id.scrollView);
         // The results panel stays hidden until the first identification; simulateIdentification
         // makes it visible.
         scrollView.setVisibility(View.GONE);

        // 添加点击事件监听
        imageView.setOnClickListener(v -> openZoomOverlay());

        // 设置按钮点击监听器
        Button btnCapture = findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(v -> checkPermissionsAndShowOptions());

        setupRecyclerView();
        loadSampleData();
    }
    /**
     * Starts the adapter with an empty list; detectReef later fills it through updateItems.
     */
    private void setupRecyclerView() {
        similarityAdapter = new SimilarityAdapter(new ArrayList<>());
        similarityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        similarityRecyclerView.setAdapter(similarityAdapter);
        // Lets the RecyclerView skip re-measuring itself when items change; this assumes its size
        // does not depend on its contents.
        similarityRecyclerView.setHasFixedSize(true);
    }

    /**
     * Fills the care text fields with placeholder text before any image is classified.
     */
    private void loadSampleData() {
        // 示例数据展示
        tvLightIntensity.setText("Medium to High");
        tvNutrientRange.setText("Low");
        tvWaterFlow.setText("Moderate to Strong");
        tvAdditionalInfo.setText("This coral species is commonly found in shallow reef environments. " +
                "It requires stable water conditions and benefits from moderate water movement.");
    }

    /**
     * Replaces the list with the given result items. The four text fields get fixed strings that
     * do not depend on those items.
     */
    private void simulateIdentification(List<SimilarityItem> similarityItems) {
        // 模拟识别结果
        similarityAdapter.updateItems(similarityItems);
        tvLightIntensity.setText("High");
        tvNutrientRange.setText("Very Low");
        tvWaterFlow.setText("Strong");
        tvAdditionalInfo.setText("Acropora is a fast-growing SPS coral that requires intense " +
                "lighting and strong water flow. It's sensitive to high nutrient levels and " +
                "needs stable water parameters.");

        // 显示ScrollView并滚动到顶部
        scrollView.setVisibility(View.VISIBLE);
        // The scroll is posted so that it runs after the layout pass caused by the visibility
        // change; an immediate scrollTo on a view that was just made visible could be applied
        // before its content has been measured.
        scrollView.post(() -> scrollView.scrollTo(0, 0));
    }
    /**
     * Preprocesses the bitmap into the model's input tensor, runs inference, and keeps either the
     * top match or the top three. Scores are fractions, so 0.728 is shown as 72 because the int
     * cast truncates rather than rounds.
     */
    private void detectReef(Bitmap coralImage) {
        // 数据预处理
        float[][][][] input = CoralClassifier.preprocessImage(coralImage);
        // 模型预测
        float[] predictions = interpreter.predictCoral(input);
        // 获取top3 预测结果的索引
        int[] bestIdxs = getTopThreePredictions(predictions);
        // 拼接预测结果
        StringBuilder sb = new StringBuilder();
        // Builds one "name: percent" line for every class.
        for (int i = 0; i < predictions.length; i++) {
            sb.append(classNames[i]).append(": ").append(String.format("%2.2f ", predictions[i] * 100)).append("\n");
        }
        Log.d("cybezo", "bestIndex: " + bestIdxs);
        List<SimilarityItem> res_items = new ArrayList<>();
        // 如果 top1 的预测概率低于90%，则展示top3，否则只展示top1
        if (predictions[bestIdxs[0]] < 0.9 && predictions[bestIdxs[1]] != -1 && predictions[bestIdxs[2]] != -1) {
            for (int idx : bestIdxs) {
                res_items.add(new SimilarityItem(classNames[idx], (int) (predictions[idx] * 100)));
            }
        } else{
            res_items.add(new SimilarityItem(classNames[bestIdxs[0]], (int) (predictions[bestIdxs[0]] * 100)));
        }

        simulateIdentification(res_items);
    }
    // 返回 top3 预测结果的索引
    private int[] getTopThreePredictions(float[] predictions) {
        // 初始化三个最大值和对应索引
        int[] indices = {0, -1, -1}; // 最大值, 次大值, 第三大值
        for (int i = 1; i < predictions.length; i++) {
            // The second slot is still empty. Any value not above the leader fills it directly,
            // even one equal to the leader.
            if (indices[1] == -1) {
                if (predictions[i] > predictions[indices[0]]) {
                    indices[2] = indices[1];
                    indices[1] = indices[0];
                    indices[0] = i;
                } else {
                    indices[1] = i;
                }
            } else {
                // Only the third slot is empty. The value is placed by comparison, so the third
                // slot is never left empty once three values have been seen.
                if (indices[2] == -1) {
                    if (predictions[i] > predictions[indices[0]]) {
                        indices[2] = indices[1];
                        indices[1] = indices[0];
                        indices[0] = i;
                    } else if (predictions[i] > predictions[indices[1]]) {
                        indices[2] = indices[1];
                        indices[1] = i;
                    } else {
                        indices[2] = i;
                    }
                } else {
                    if (predictions[i] > predictions[indices[0]]) {
                        indices[2] = indices[1];
                        indices[1] = indices[0];
                        indices[0] = i;
                    } else if (predictions[i] > predictions[indices[1]]) {
                        indices[2] = indices[1];
                        indices[1] = i;
                    } else {
                        // All three slots are full. A value that beats none of them is dropped.
                        if (predictions[i] > predictions[indices[2]]) {
                            indices[2] = i;
                        }
                    }
                }
            }
            // The -1 guards keep the log from indexing the score array with -1 while the slots are
            // still filling.
            Log.d("Prediction", String.format("Current top3: %d(%.2f), %d(%.2f), %d(%.2f)", indices[0], predictions[indices[0]] ,indices[1], indices[1] == -1 ? 0 : predictions[indices[1]] ,indices[2], indices[2] == -1 ? 0 : predictions[indices[2]]));
        }
        return indices;
    }

    /**
     * Decodes a bitmap from the app's assets. It returns null if the asset cannot be opened or
     * decoded, so callers must check for null.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*start                        图片选取功能                            */

    private void checkPermissionsAndShowOptions() {
        List<String> permissions = new ArrayList<>();

        // 基础权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        // 存储权限（根据版本区分）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES) != PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (permissions.isEmpty()) {
            showImagePickerOptions();
        } else {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[0]),
                    REQUEST_PERMISSIONS);
        }
    }

    /**
     * Builds the dialog before wiring the buttons, so each click handler can dismiss it before
     * starting its own activity.
     */
    private void showImagePickerOptions() {
         // 加载自定义布局
        View viewContent = LayoutInflater.from(ReefDetectActivity.this).inflate(R.layout.dialog_image_picker, null);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(viewContent);
        // 创建AlertDialog

        AlertDialog dialog = dialogBuilder.create();
        View btnGallery = viewContent.findViewById(R.id.btnGallery);
        View btnCamera = viewContent.findViewById(R.id.btnCamera);
        // 设置监听器
        btnCamera.setOnClickListener(v -> {
            dialog.dismiss();
            dispatchTakePictureIntent();
        });

        btnGallery.setOnClickListener(v -> {
            dialog.dismiss();
            pickImageFromGallery();
        });

        // 显示对话框
        dialog.show();
        // The window exists only after show(). Making its background transparent lets the custom
        // layout's own shape be the visible edge of the dialog.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void pickImageFromGallery() {
        // 打开相册
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Setting the type keeps the picker to image content; the Uri passed above selects the
        // media store's external image collection.
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
    }

    /**
     * Does nothing when no app can handle the capture intent or the target file cannot be created.
     * The camera writes the full-size image to the FileProvider Uri, so the result intent's data
     * is not needed later.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 创建保存照片的文件
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // 创建失败时photoFile保持为null，不启动相机
            }
            if (photoFile != null) {
                // The authority must match a FileProvider declared for this package. The file must
                // also lie in a path that provider shares, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory and records its path.
     * File.createTempFile adds a generated part between prefix and suffix, so two captures within
     * the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // 创建唯一文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        // 保存文件路径用于后续显示
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result (resultCode other than RESULT_OK) is ignored, so the
        // previous image and results stay on screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    try {
                        Log.d("cybezo", "currentPhotoPath: " + currentPhotoPath);
                        // Reads back the file chosen in createImageFile, whose path survives
                        // process death through the saved state. The same FileProvider authority
                        // is used to open it.
                        File imgFile = new File(currentPhotoPath);
                        Uri imgUri = FileProvider.getUriForFile(
                                this,
                                getPackageName() + ".fileprovider",
                                imgFile
                        );
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(),
                                imgUri);
                        imageView.setImageBitmap(bitmap);
                        detectReef(bitmap);
                    } catch (IOException e) {
                        // A decode failure is only logged; the screen keeps its previous image and
                        // results.
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_PICK_IMAGE:
                    Uri selectedImage = data.getData();
                    try {
                        Log.d("cybezo", "selectedImage: " + selectedImage);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(),
                                selectedImage);
                        imageView.setImageBitmap(bitmap);
                        // The picked image is copied into the cache so currentPhotoPath names a
                        // real file and the zoom overlay can open. If the copy fails, the path
                        // becomes null and zoom stays disabled, but detection still runs.
                        currentPhotoPath = saveBitmapToCache(bitmap);
                        detectReef(bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // allGranted is false if any entry was denied. rationale is true if the system would
        // explain at least one denied permission.
        if (requestCode == REQUEST_PERMISSIONS) {
            boolean allGranted = true;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PERMISSION_GRANTED) {
                    allGranted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                    Log.d("Permission", "Denied: " + permissions[i]);
                }
            }

            if (allGranted) {
                showImagePickerOptions();
            } else {
                // 处理拒绝情况
                if (rationale) {
                    // 显示解释对话框
                    showPermissionExplanationDialog();
                } else {
                    // 跳转到设置页面
                    showPermissionSettingsDialog();
                }
            }
        }
    }
    /**
     * Animates an overlay from the image's on-screen bounds to full screen and fits the bitmap
     * inside it. It then installs pinch zoom, one-finger panning when zoomed in, and a
     * drag-to-dismiss gesture when not zoomed in.
     */
    private void openZoomOverlay() {
        if (currentPhotoPath == null || !new File(currentPhotoPath).exists()) return;

        // 检查图片存在
        if (imageView.getDrawable() == null) return;

        // 初始化视图
        zoomOverlay = findViewById(R.id.zoomOverlay);
        zoomImageView = findViewById(R.id.zoomImageView);

        // 获取原始图片
        Bitmap original = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        zoomImageView.setImageBitmap(original);
        zoomImageView.setScaleType(ImageView.ScaleType.MATRIX);

        // 获取MainImage的屏幕位置
        int[] imageViewLocation = new int[2];
        imageView.getLocationOnScreen(imageViewLocation);
        int imageViewWidth = imageView.getWidth();
        int imageViewHeight = imageView.getHeight();

        // 获取屏幕尺寸
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // 设置初始缩放位置
        zoomOverlay.setVisibility(View.VISIBLE);
        // The overlay starts over the thumbnail. For example, a 540×400 image view on a 1080×2400
        // screen gives scales of 0.5 and about 0.167, which the animation below returns to 1.
        zoomOverlay.setTranslationY(imageViewLocation[1]); // Y轴偏移
        zoomOverlay.setTranslationX(imageViewLocation[0]); // X轴偏移
        zoomOverlay.setScaleX((float) imageViewWidth / screenWidth);  // 缩放X轴
        zoomOverlay.setScaleY((float) imageViewHeight / screenHeight);  // 缩放Y轴
        zoomOverlay.setBackgroundColor(0xFF050E1A); // 初始背景颜色

        // 动画放大到全屏
        zoomOverlay.animate()
                .translationX(0)  // 移动回原点
                .translationY(0)  // 移动回原点
                .scaleX(1)  // 恢复原始大小
                .scaleY(1)  // 恢复原始大小
                .setDuration(250)
                .withEndAction(() -> {
                    // 初始化图片大小
                    float initialScale = Math.min(
                            (float) screenWidth / original.getWidth(),
                            (float) screenHeight / original.getHeight()
                    );
                    // Fit-centre placement computed once the overlay is full size. For a 4000×3000
                    // bitmap on a 1080×2400 screen, the scale is min(0.27, 0.8) = 0.27. The image
                    // becomes 1080×810 and is offset 795 px down. baseScale becomes the pinch
                    // zoom's lower limit.
                    baseScale = initialScale;
                    zoomScale = baseScale;
                    zoomMatrix.reset();
                    zoomMatrix.postScale(initialScale, initialScale);
                    zoomMatrix.postTranslate(
                            (screenWidth - original.getWidth() * initialScale) / 2,
                            (screenHeight - original.getHeight() * initialScale) / 2
                    );
                    zoomImageView.setImageMatrix(zoomMatrix);
                })
                .start();

        // 手势处理增强
        ScaleGestureDetector scaleGesture = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // 计算新的缩放比例
                        float newScale = zoomScale * detector.getScaleFactor();
                        float clampedScale = Math.max(baseScale, Math.min(newScale, 5.0f)); // 限制最小和最大缩放比例

                        // 更新缩放比例
                        float scaleFactor = clampedScale / zoomScale;
                        zoomScale = clampedScale;

                        // 应用缩放
                        zoomMatrix.postScale(scaleFactor, scaleFactor,
                                detector.getFocusX(), detector.getFocusY());
                        zoomImageView.setImageMatrix(zoomMatrix);
                        return true;
                    }
                });

        // 触摸事件复杂逻辑
        zoomImageView.setOnTouchListener((v, event) -> {
            // Every event goes to the scale detector first, so pinches work whatever branch runs
            // below.
            scaleGesture.onTouchEvent(event); //双指放大缩小图片

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downRawY = event.getRawY();
                downRawX = event.getRawX();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // 判断是否允许下滑退出：仅当图片未被放大时
                isDismissing = zoomScale <= baseScale * 1.05f;
            }

            else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // 下滑退出逻辑：只有在允许下滑退出时才处理
                if (isDismissing && event.getPointerCount() == 1) {
                    // Raw screen coordinates are used here because the view itself is being
                    // translated. Coordinates local to the view would shift with it and distort
                    // the delta.
                    float deltaY = event.getRawY() - downRawY;
                    float deltaX = event.getRawX() - downRawX;
                    float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                    // 更新图片位置
                    zoomImageView.setTranslationX(deltaX * 0.5f);
                    zoomImageView.setTranslationY(deltaY * 0.5f);

                    // 动态背景透明度
                    float alpha = 1 - Math.min(distance / 600f, 0.8f);
                    zoomOverlay.setBackgroundColor(
                            Color.argb((int)(255 * alpha), 5, 14, 26)
                    );
                }
                // 图片拖动逻辑：只有在不允许下滑退出时才处理
                else if (!isDismissing && event.getPointerCount() == 1) {
                    // Local coordinates are fine here: the view is not translated in pan mode,
                    // only its matrix moves.
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    zoomMatrix.postTranslate(dx, dy);
                    zoomImageView.setImageMatrix(zoomMatrix);
                }
                // Updated on every move, so each pan step applies only the movement since the last
                // event.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }

            else if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                    event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Measured from the view's translation, which is half the finger travel. A close
                // therefore needs more than about 300 px of drag. In pan mode the translation
                // stays 0, so lifting the finger never closes the overlay.
                float deltaY = zoomImageView.getTranslationY();
                float deltaX = zoomImageView.getTranslationX();
                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                if (distance > 150) {
                    // 传递所有必要的参数给closeZoomOverlay方法
                    closeZoomOverlay(imageViewLocation, imageViewWidth, imageViewHeight, screenWidth, screenHeight);
                } else {
                    // A short drag springs the image back and restores the opaque background.
                    zoomImageView.animate()
                            .translationX(0)
                            .translationY(0)
                            .setDuration(200)
                            .start();
                    zoomOverlay.animate().alpha(1f).setDuration(200).start();
                    zoomOverlay.setBackgroundColor(0xFF050E1A);
                }
            }

            // 多指操作时的状态更新
            else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                // 取消下滑退出
                isDismissing = false;
            }

            else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // 多指松开后，更新最后触摸点
                int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(remainingIndex);
                lastTouchY = event.getY(remainingIndex);
            }

            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        });
    }

    // 关闭时的动画逻辑
    private void closeZoomOverlay(final int[] imageViewLocation,
                                  final int imageViewWidth,
                                  final int imageViewHeight,
                                  int screenWidth,
                                  int screenHeight) {
        // 恢复ImageView的位置
        zoomImageView.animate()
                .translationX(0)
                .translationY(0)
                .setDuration(250)
                .start();

        // 动画恢复初始缩放
        zoomOverlay.animate()
                .translationY(-screenHeight * 0.3f)
                .scaleX(0.3f)
                .scaleY(0.3f)
                .alpha(0f)
                .setDuration(250)
                .withEndAction(() -> {
                    zoomOverlay.setVisibility(View.GONE);
                    // 重置变换
                    zoomOverlay.setTranslationX(0);
                    zoomOverlay.setTranslationY(0);
                    zoomOverlay.setScaleX(1f);
                    zoomOverlay.setScaleY(1f);
                    zoomOverlay.setAlpha(1f);
                    zoomOverlay.setBackgroundColor(0xFF050E1A);
                    // 确保ImageView的位置也被重置
                    zoomImageView.setTranslationX(0);
                    zoomImageView.setTranslationY(0);
                })
                .start();
    }

    // 大图缩放与拖动状态
    private Matrix zoomMatrix = new Matrix();
    private float zoomScale = 1f;
    private float lastTouchX, lastTouchY;
    private float baseScale = 1f;
    private float downRawY, downRawX;
    private boolean isDismissing;


    // 图片保存到缓存目录，返回文件路径
    private String saveBitmapToCache(Bitmap bmp) {
        try {
            File cacheDir = new File(getCacheDir(), "zoom_cache");
            // mkdirs reports false when the folder already exists; that is harmless here, and a
            // real failure surfaces when the stream opens.
            cacheDir.mkdirs();
            File imgFile = new File(cacheDir, "pick_" + System.currentTimeMillis() + ".jpg");

            FileOutputStream fos = new FileOutputStream(imgFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            return imgFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private int dpToPx(int dp) {
        // Converts dp to pixels with rounding; 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * List adapter that draws each string as white text on a rounded, colour-filled card. The
     * first two rows get their own colours, and every later row shares a third.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        private final List<String> items;
        private final Context context;

        public CustomAdapter(Context context, List<String> items) {
            super(context, android.R.layout.simple_list_item_1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are restyled on every call, because a reused view keeps whatever
            // styling it last had.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(items.get(position));

            // 设计样式：圆角背景 + 纯色填充
            textView.setTextSize(18);
            // The padding is in raw pixels, while the margins below go through dpToPx, so the
            // padding looks different on screens of different density.
            textView.setPadding(40, 30, 40, 30);
            textView.setTextColor(Color.WHITE);
            // A fresh drawable per row, so rows never share mutable background state.
            textView.setBackground(createRoundedBackground(position));
            textView.setGravity(4);
            textView.setElevation(5);

            // 添加间距
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, dpToPx(8), 0, dpToPx(8));
            convertView.setLayoutParams(layoutParams);

            return convertView;
        }

        /**
         * 将dp转换为px
         * @param dp 输入的dp值
         * @return 对应的px值
         */
        private int dpToPx(int dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return Math.round((float) dp * density);
        }

        private GradientDrawable createRoundedBackground(int position) {

            // 使用setCornerRadius()
            GradientDrawable gradient = new GradientDrawable();
            gradient.setShape(GradientDrawable.RECTANGLE);
            // The radius is in pixels, not dp.
            gradient.setCornerRadius(40); // 统一圆角大小

            // 设置纯色背景
            gradient.setColor(getBackgroundColor(position));

            return gradient;

        }

        private int getBackgroundColor(int position) {
            // 根据位置返回不同背景色
            if (position == 0) {
                return Color.parseColor("#00C2D1"); // 清澈浅蓝
            } else if (position == 1) {
                return Color.parseColor("#2EC4B6"); // 适口青绿
            } else {
                return Color.parseColor("#4A7A96");
            }
        }

    }

    /**
     * Cancel just closes the dialog; OK re-runs the full check, which asks only for the
     * permissions still missing.
     */
    private void showPermissionExplanationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("需要权限")
                .setMessage("需要相机和存储权限才能使用此功能")
                .setPositiveButton("确定", (dialog, which) ->
                        checkPermissionsAndShowOptions())
                .setNegativeButton("取消", null)
                .show();
    }

    private void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("权限被永久拒绝")
                .setMessage("请在设置中手动授予权限")
                .setPositiveButton("去设置", (dialog, which) -> {
                    // Opens this app's own system details page, identified by a package: Uri built
                    // from the package name, where the user can grant the permissions by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
    /*end                        图片选取功能                            */
}
