/*
 * Holds the string fields of one notification. They are set once in the constructor and read
 * through package-private getters, so only code in this package can read them.
 */
package com.galtania.shop.MageNative_NotificationActivities;

public class MageNative_Notification_Model {
    private String message = "",title = "",created_at = "",image = "",link_type = "",link_id = "",expired_on = "",extra = "";
    /**
     * The parameter order must match the call in the notification centre, which passes the JSON
     * fields in this same order. Every field, dates included, is kept as a raw string.
     */
    public MageNative_Notification_Model(String message , String title, String created_at, String image ,
                                          String link_type,String link_id,String expired_on ){
        this.message = message;
        this.title = title;
        this.created_at = created_at;
        this.image = image;
        this.link_type = link_type;
        this.link_id = link_id;
        this.expired_on = expired_on;
    }
    String getMessage(){
        return message;
    }
    String getTitle(){
        return title;
    }
    String getImage(){
        return image;
    }
    String getCreated_at(){
        return created_at;
    }
    String getLink_type(){
        return link_type;
    }
    String getLink_id(){
        return link_id;
    }
    String getExpired_on(){
        return expired_on;
    }
}
