/*
 * Serializable record of one game entry, covering its identity, display data, package location and
 * name, play count, classification, task id, tags and description. Most members are plain
 * accessors. The exception is the is_cpl flag, which is stored as an int but exposed as a boolean
 * only through isCpl and setCpl, so no accessor returns or takes the raw number.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

public class SearchGame implements Serializable {

    private int id;
    private String name;
    private String icon;
    private String version;
    private String deviceOrientation;
    private int play_num;
    private int classify;
    private String packageurl;
    private String packagename;
    private String yw_task_id;
    /**
     * Stored as an int flag in which only 1 counts as true, so any other number, such as 2 or -1,
     * reads as false through isCpl.
     */
    private int is_cpl;
    private List<String> tags;

    private String game_desc;


    public String getGame_desc() {
        return game_desc;
    }

    public void setGame_desc(String game_desc) {
        this.game_desc = game_desc;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show through
     * getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceOrientation() {
        return deviceOrientation;
    }

    public void setDeviceOrientation(String deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }



    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public String getPackageurl() {
        return packageurl;
    }

    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getYw_task_id() {
        return yw_task_id;
    }

    public void setYw_task_id(String yw_task_id) {
        this.yw_task_id = yw_task_id;
    }

    /**
     * Example: is_cpl set to 1 gives true, while 0 or 5 gives false.
     */
    public boolean isCpl() {
        return is_cpl == 1;
    }

    /**
     * Writes 1 for true and 0 for false, so a value written here always comes back unchanged from
     * isCpl.
     */
    public void setCpl(boolean is_cpl) {
        this.is_cpl = is_cpl?1:0;
    }
}
