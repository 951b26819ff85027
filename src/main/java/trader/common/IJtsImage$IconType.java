package trader.common;

/** type of icons supported */
public enum IJtsImage$IconType { NORMAL, DIMMED, IMAGE }
