// native-lib: the natives of com.example.opencv.DecodeQRCode, on OpenCV's QR code detector.
// EncryptUtil's natives (its key and IV) are not written here.
#include <jni.h>
#include <cmath>
#include <string>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/objdetect.hpp>
#define ZX_USE_UTF8 // zxing-cpp 1.4: Result::text() as UTF-8
#include <ZXing/ReadBarcode.h>

// Side of CapMeter's guide frame in view pixels (CapMeter.FRAM_MAX).
static const int FRAM_MAX = 540;

extern "C" {

JNIEXPORT jlong JNICALL
Java_com_example_opencv_DecodeQRCode_decodeQRCode(JNIEnv *env, jobject thiz) {
    return (jlong) new cv::QRCodeDetector();
}

// mat is the native address of an RGBA Mat (Mat.nativeObj); answers "" when no QR code is read.
JNIEXPORT jstring JNICALL
Java_com_example_opencv_DecodeQRCode_decodeQr(JNIEnv *env, jobject thiz, jlong decodeQRCode, jlong mat) {
    cv::QRCodeDetector *detector = (cv::QRCodeDetector *) decodeQRCode;
    cv::Mat &rgba = *(cv::Mat *) mat;
    cv::Mat gray;
    cv::cvtColor(rgba, gray, cv::COLOR_RGBA2GRAY);
    std::string result;
    std::vector<cv::Point2f> corners;
    // OpenCV's detector finds the code's four corners. Debian builds OpenCV without quirc, the
    // library its decoder reads modules with, so the straightened code is read by zxing-cpp.
    if (detector->detect(gray, corners)) {
        float side = 0;
        for (int i = 0; i < 4; i++) {
            cv::Point2f d = corners[i] - corners[(i + 1) % 4];
            side = std::max(side, std::sqrt(d.dot(d)));
        }
        float margin = side / 8;
        std::vector<cv::Point2f> square = {{margin, margin}, {margin + side, margin},
                                           {margin + side, margin + side}, {margin, margin + side}};
        cv::Mat straight;
        int size = (int) (side + 2 * margin);
        cv::warpPerspective(gray, straight, cv::getPerspectiveTransform(corners, square), cv::Size(size, size),
                            cv::INTER_LINEAR, cv::BORDER_CONSTANT, cv::Scalar(255));
        ZXing::DecodeHints hints;
        hints.setFormats(ZXing::BarcodeFormat::QRCode);
        ZXing::Result read = ZXing::ReadBarcode(
                ZXing::ImageView(straight.data, straight.cols, straight.rows, ZXing::ImageFormat::Lum), hints);
        if (read.isValid()) {
            result = read.text();
        }
    }
    return env->NewStringUTF(result.c_str());
}

// The frame is drawn on the view at scale, so the guide frame covers FRAM_MAX / scale frame pixels.
JNIEXPORT jint JNICALL
Java_com_example_opencv_DecodeQRCode_readDecodeWidth(JNIEnv *env, jobject thiz, jfloat area) {
    return (jint) (FRAM_MAX / area);
}

JNIEXPORT void JNICALL
Java_com_example_opencv_DecodeQRCode_delete(JNIEnv *env, jobject thiz, jlong decodeQRCode) {
    delete (cv::QRCodeDetector *) decodeQRCode;
}

}
