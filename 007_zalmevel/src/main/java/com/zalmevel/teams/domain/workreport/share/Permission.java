/*
 * Models a permission as a bit mask plus a one-letter code. The five shared constants use the
 * distinct powers of two from 1 to 16, so they can be ORed together and tested bit by bit.
 * getAdminMask combines all five, and toString prints the code.
 */
package com.zalmevel.teams.domain.workreport.share;

import java.io.Serializable;

/**
 * 权限基类
 *
 */
public class Permission implements Serializable {
    private static final long serialVersionUID = -8218520646912311067L;
    /**
     * 读权限
     */
    public static final Permission READ = new Permission(1, 'R');
    /**
     * 写权限
     */
    public static final Permission WRITE = new Permission(2, 'W');
    /**
     * 创建权限
     */
    public static final Permission CREATE = new Permission(4, 'C');
    /**
     * 删除权限
     */
    public static final Permission DELETE = new Permission(8, 'D');
    /**
     * 管理权限
     */
    public static final Permission ADMINISTRATION = new Permission(16, 'A');
    /**
     * 掩码
     */
    public int mask;
    /**
     * 编码
     */
    public final char code;

    /**
     * A permission built from a mask alone gets the placeholder code '*', so its toString yields
     * "*".
     */
    public Permission(int mask) {
        this.mask = mask;
        this.code = '*';
    }

    public Permission(int mask, char code) {
        this.mask = mask;
        this.code = code;
    }

    /**
     * 掩码获取
     *
     * @return the mask
     */
    public final int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    /**
     * 编码获取
     *
     * @return the code
     */
    public char getCode() {
        return code;
    }

    /**
     * 获取所有（前提：所有的权限都是以两倍权限编码编码的）
     *
     * @return int
     */
    public static int getAdminMask() {
        // 1|2|4|8|16 gives 31; this holds only while each constant keeps its own single bit.
        return READ.getMask() | WRITE.getMask() | CREATE.getMask()
                | DELETE.getMask() | ADMINISTRATION.getMask();
    }

    @Override
    public String toString() {
        return Character.toString(this.code);
    }

    @Override
    public final int hashCode() {
        // The hash is the mask itself, so it changes whenever setMask is called.
        return mask;
    }
}
