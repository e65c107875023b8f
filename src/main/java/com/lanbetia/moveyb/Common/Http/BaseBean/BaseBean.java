/*
 * Generic response wrapper holding a status string, a message, either one data item or a list of
 * items, the raw response text and any local exception. isSuccess treats only status "1" as
 * success. setLocalException marks a failure by setting status to "-1", so isSuccess then returns
 * false.
 */
package com.lanbetia.moveyb.Common.Http.BaseBean;

import java.util.List;

/**
 * 基类
 */
public class BaseBean<T> {
       public String status; // 1为成功
       public String message;
       public T data ;
       public List<T> list;
       public String mRawData;
       public Exception localException;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Exception getLocalException() {
        return localException;
    }

    public BaseBean(){

       }

    public BaseBean(String reason) {
        super();
    }

    public void setRawData(String data) {
        mRawData = data;
    }
    public String getRawData() {
        return mRawData;
    }


       /**
        * Compares with "1".equals(status) so that a null status gives false instead of throwing.
        */
       public Boolean isSuccess(){
           if ("1".equals(status)){
               return true;
           }
           return false;
       }

    public void setLocalException(Exception e) {
        status = "-1";
        localException = e;
    }
}
