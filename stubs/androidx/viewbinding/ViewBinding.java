// Stand-in for androidx.viewbinding.ViewBinding (AndroidX view binding runtime, not served here).
package androidx.viewbinding;

import android.view.View;

/**
 * 生成的绑定类实现的接口：提供布局的根视图
 */
public interface ViewBinding {
    View getRoot();
}
