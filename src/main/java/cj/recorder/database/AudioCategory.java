/*
 * Holds one category: a Long id and a name; the empty constructor leaves both null, and the DAO
 * sets the id after an insert.
 */
package cj.recorder.database;

/**
 * 录音的分类，包括 id 和 name。
 */
public class AudioCategory {

    private Long id;
    private String name;

    public AudioCategory(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public AudioCategory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
