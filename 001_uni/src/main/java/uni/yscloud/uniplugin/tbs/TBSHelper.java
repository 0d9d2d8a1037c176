package uni.yscloud.uniplugin.tbs;

/**
 * Held by TbsReaderView; nothing calls it yet.
 */
public class TBSHelper {
}
