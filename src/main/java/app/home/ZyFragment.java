package app.home;

/**
 * 指引页面: the same kind of page as 云图, of type zy.
 */
public final class ZyFragment extends YtFragment {
    @Override
    public String pageType() {
        return "zy";
    }
}
