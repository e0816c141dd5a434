/*
 * Gson sets both fields by name; id is kept as text, and images stays null when the answer has no
 * images.
 */
package com.leon.core.model;

import java.util.List;

/**
 * Payload of the feedback upload answer (UploadResult.data): the id the backend gave the feedback
 * and the URLs of its pictures, as Gson fills them.
 */
public class UploadData {
    private String id;
    private List<String> images;
}
