/*
 * A Button flips between selected and normal on each click, swapping its background drawable and
 * text colour. There is no separate listener setter: resetSelect casts the view's tag to
 * OnSelectBtnChangeListener, so the tag must be null or such a listener. setSelect changes the
 * state without notifying anyone. Backgrounds and colours change only once both drawables have
 * been supplied.
 */
package com.evdevik.EvdeVik.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 文件名:  SelectBtn.java
 */

public class SelectBtn extends Button {
   private boolean isSelect = false;// 判断是否选中
   private Drawable selectBg, normalbg;
   /**
    * This is 0 until setColorText is called, and it is the text colour restored in the normal
    * state.
    */
   private int colorText;
   
   public interface OnSelectBtnChangeListener{
      public void onSelectBtnChange(boolean isSelected);
   }
   
   public SelectBtn(Context context) {
      super(context);
      initOnClick();
   }

   public SelectBtn(Context context, AttributeSet attrs) {
      super(context, attrs);
      initOnClick();
   }

   public SelectBtn(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initOnClick();
   }
   
   /**
    * Every constructor installs this toggle, so a caller's own setOnClickListener would replace
    * it.
    */
   @SuppressLint("NewApi") private void initOnClick(){
      this.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View arg0) {
            resetSelect();
         }
      });
   }
   
   @Override
   public void setTag(Object tag) {
      super.setTag(tag);
   }
   
   public void setSelectBg(Drawable selectBg){
      this.selectBg = selectBg;
   }
   
   public void setNormalbg(Drawable nomobg){
      this.normalbg = nomobg;
   }
   
   public void setColorText(int color){
      this.colorText = color;
   }
   
   /**切换选中状态*/
   @SuppressLint("NewApi") 
   public void resetSelect(){
      if(isSelect){
         isSelect = false;
      }else {
         isSelect = true;
      }
      resetBackground();
      // Any tag of another type throws ClassCastException here on click.
      OnSelectBtnChangeListener select = (OnSelectBtnChangeListener) getTag();
      if(select != null)
         select.onSelectBtnChange(isSelect);
   }
   
   /**重置背景*/
   @SuppressLint("NewApi") public void resetBackground(){
      if(!isSelect){
         // If either drawable is null, the state still flips but nothing visible changes.
         if(normalbg != null && selectBg != null){
            this.setBackground(normalbg);
            this.setTextColor(colorText);
         }
      }else{
         if(normalbg != null && selectBg != null){
            this.setBackground(selectBg);
            // Selected text is always white, and normal text uses colorText.
            this.setTextColor(Color.WHITE);
         }
      }
   }
   
   
   /**
    * 修改按钮选中状态
    * 
    * @param isSelect
    */
   public void setSelect(boolean isSelect) {
      // Unlike resetSelect, this does not notify the tag listener.
      this.isSelect = isSelect;
      resetBackground();
   }
   
   public boolean isSelect(){
      return isSelect;
   }
}
