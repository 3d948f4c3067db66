package com.bralerix.model.app;

/**
 * The data of a dictionary download answer (dicts/download).
 */
public class DictDownloadData {
}
