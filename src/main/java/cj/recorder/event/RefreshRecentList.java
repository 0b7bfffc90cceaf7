package cj.recorder.event;

/**
 * 事件信号，通知最近录音列表刷新。
 */
public class RefreshRecentList {
}
