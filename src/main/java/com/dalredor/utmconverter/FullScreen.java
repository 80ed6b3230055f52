package com.dalredor.utmconverter;

import android.view.View;

public class FullScreen {
    /**
     * The LAYOUT_* flags lay content out behind the bars, so it does not shift when they reappear.
     * Without an immersive flag, the system clears the hide flags on the next touch.
     */
    public static void hideSystemUI(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // Khiến layout cho phép sử dụng toàn bộ màn hình
                // ở các phiên bản Android mới, với trạng thái như
                // setSystemUiVisibility(int) flags, nếu không, nó chỉ hiển thị
                // trạng thái hiện tại của thanh màn hình (Status bar)
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Khiến layout cho phép sử dụng toàn bộ màn hình
                // ở các phiên bản Android mới, với trạng thái như
                // setSystemUiVisibility(int) flags, nếu không, nó chỉ hiển thị
                // trạng thái hiện tại của thanh tác vụ dạng lưới chuyển nhanh nằm ở phía dưới màn hình (Navigation Bar)
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Khiến layout ở phía sau thanh trạng thái
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Khiến layout ở phía sau thanh tác vụ dạng lưới chuyển nhanh nằm ở phía dưới màn hình.
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // Ẩn thanh trạng thái và ActionBar, để hiệu ứng "full screen"
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // Ẩn thanh Navigation Bar.
    }

    /**
     * Drops FULLSCREEN and HIDE_NAVIGATION, so the bars show, and keeps only the layout flags.
     */
    public static void showSystemUI(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
