package obtator.jclient;

/**
 * 标记接口（无方法）
 */
public interface LoginUiMarker {
}
