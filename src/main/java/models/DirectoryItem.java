/*
 * A folder entry: display name, path, thumbnail path, item count and an optional id.
 */
package models;

public class DirectoryItem {
    public String name;
    public String path;
    public String thumbnailPath;
    public int count;
    public long id;

    public DirectoryItem(String name, String path, String thumbPath, int count) {
        this.name = name;
        this.path = path;
        this.thumbnailPath = thumbPath;
        this.count = count;
    }

    /**
     * Chains to the four-argument constructor and then sets id; the shorter form leaves id at 0.
     */
    public DirectoryItem(String name, String path, String thumbPath, int count, long id) {
        this(name, path, thumbPath, count);
        this.id = id;
    }
}
