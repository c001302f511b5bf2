/*
 * Shows a scrollable, selectable list of text rows beneath the screen's inherited items, keeping
 * each row's text, image and disabled flag in three vectors that share one index. postScreenLayout
 * stacks the inherited items and then the text rows into itemCoords, which paintClientArea,
 * setSelectedIndex and clickClientArea all read, so layout must run before them. focusedItemIndex
 * counts text rows only, and a text row's itemCoords entry is found by adding the inherited item
 * count. Key scrolling skips disabled rows, and a fire event or a tap on an enabled row runs
 * SELECT_COMMAND.
 */
package com.welronix.abyss_demobuynow;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Vector;

public class ConcreteList extends ConcreteScreen {
   /**
    * Parallel with imageItems and disabledItems: one index names the same row in all three, so
    * every add, insert and remove touches all three vectors.
    */
   private Vector<String> stringItems;
   private Vector<Bitmap> imageItems;
   private Vector<Boolean> disabledItems;
   /**
    * One entry per inherited item, followed by one per text row; only slot 1 (row top in content
    * coordinates) and slot 3 (row height) are filled.
    */
   private int itemCoords[][];

   public static final Command SELECT_COMMAND = new Command(getApp().getApplicationContext().getString(R.string.SELECT_STR), 4, 1);
   

   /** a rect in form (x, y, width, height, image) */
   public int selectionBarImageRect[];
   /** a rect in form (x, y, width, height, image) */
   public int unSelectedBarImageRect[];
   /** a position of text in form (x, y, alignment) */
   public int itemTextPosition[];

   /**
    * Font ids passed to drawString; a disabled row uses disabledFont whatever its focus.
    */
   public byte selectedFont, unselectedFont, disabledFont;

   public ConcreteList(String newTitle) {
      super(LIST);
      setTitle(newTitle);
      stringItems = new Vector<String>();
      imageItems = new Vector<Bitmap>();
      disabledItems = new Vector<Boolean>();
   }

   @Override
   public void paintClientArea(Canvas graphics) {
      int itemCount = stringItems.size() + items.size();
      int itemx = itemsPosition[0];
      int itemy = itemsPosition[1] - scrollingPosition;
      hasScrollUp = scrollingPosition > 0;
      hasScrollDown = false;

      int itemOffset = items.size();
      // Inherited items are drawn first, then the text rows; subtracting itemOffset turns a row
      // index into a text-row index.
      for (int ii = 0; ii < itemCount; ii++) {
         if (ii < items.size()) {
            Item item = items.elementAt(ii);
            int y = itemy + itemCoords[ii][1];
            int rectX = clientArea[0];
            item.setXPosition(rectX);
            item.setYPosition(y);
            int xTrans = item.getXPosition();
            int yTrans = item.getYPosition();
            graphics.translate(xTrans, yTrans);
            // focusedItemIndex counts string entries, so an inherited item never has focus.
            item.paint(graphics, false);
            graphics.translate(-xTrans, -yTrans);

         } else {
            Boolean disable = disabledItems.elementAt(ii - itemOffset);
            byte fontType = (ii - itemOffset == focusedItemIndex) ? selectedFont : unselectedFont;
            fontType = (disable) ? disabledFont : fontType;
            int y = itemy + itemCoords[ii][1];
            
            // Bars are drawn only for enabled rows, so a disabled row shows its text alone.
            if (ii - itemOffset == focusedItemIndex && selectionBarImageRect != null && !disable) {
               getCanvas().drawImagePart(graphics, itemx, y, selectionBarImageRect[0], selectionBarImageRect[1],
                     selectionBarImageRect[2], selectionBarImageRect[3], getCanvas().getImage(selectionBarImageRect[4]), itemsPosition[2]);
            }
            if (ii - itemOffset != focusedItemIndex && unSelectedBarImageRect != null && !disable) {
               getCanvas().drawImagePart(graphics, itemx, y, unSelectedBarImageRect[0], unSelectedBarImageRect[1],
                     unSelectedBarImageRect[2], unSelectedBarImageRect[3], getCanvas().getImage(unSelectedBarImageRect[4]), itemsPosition[2]);
            }
            getCanvas().drawString(graphics, stringItems.elementAt(ii - itemOffset), itemx + itemTextPosition[0],
                  y + itemTextPosition[1], itemTextPosition[2], fontType);
            // Only the last row decides hasScrollDown: it is set when that row's text bottom
            // passes the client area height, then cleared again if the last row has focus.
            if (ii == itemCount - 1) {
               hasScrollDown = (y + itemTextPosition[1] + getCanvas().getFontHeight(fontType)) > clientArea[3];
            }
            if (ii == itemCount - 1 && ii - itemOffset == focusedItemIndex) {
               hasScrollDown = false;
            }
         }
      }
   }

   @Override
   public int size() {
      return stringItems.size();
   }

   /**
    * Returns the new row's index; the first row added while nothing has focus gets focus. Nothing
    * is laid out or repainted here.
    */
   public int append(String s, Bitmap image) {
      int ii = stringItems.size();
      stringItems.addElement(s);
      imageItems.addElement(image);
      disabledItems.addElement(new Boolean(false));
      if (focusedItemIndex < 0) {
         focusedItemIndex = ii;
      }
      return ii;
   }

   @Override
   public void delete(int elementNum) {
      stringItems.removeElementAt(elementNum);
      imageItems.removeElementAt(elementNum);
      disabledItems.removeElementAt(elementNum);
      // Clamps focus to the new last row; deleting the only row leaves focus at -1.
      if (focusedItemIndex >= stringItems.size()) {
         focusedItemIndex = stringItems.size() - 1;
      }
   }

   public int getSelectedIndex() {
      return focusedItemIndex;
   }

   public void setSelectedIndex(int elementNum, boolean selected) {
      int itemOffset = items.size();
      if (selected) {
         focusedItemIndex = elementNum;
         if (itemCoords != null) {
            // The row top is in content coordinates, so subtracting scrollingPosition places it in
            // the client area. Example: top 120, height 30, scroll 0, client height 140 gives 150
            // > 140, so the scroll grows by 10; a top of -5 would scroll back by 5.
            int y = itemCoords[focusedItemIndex + itemOffset][1] - scrollingPosition;
            int height = itemCoords[focusedItemIndex + itemOffset][3];
            if (y < 0) {
               scrollingPosition += y;
            } else if (y + height > clientArea[3]) {
               scrollingPosition += y + height - clientArea[3];
            }
         }
         // Selecting the first text row always resets the scroll to 0, overriding the adjustment
         // above.
         if (focusedItemIndex == 0) {
            scrollingPosition = 0;
         }
      }
      // Repaints even when selected is false, which leaves the focus unchanged.
      repaintScreen();
   }

   public String getString(int elementNum) {
      return stringItems.elementAt(elementNum);
   }

   public Bitmap getImage(int elementNum) {
      return imageItems.elementAt(elementNum);
   }

   public boolean isDisabled(int elementNum) {
      return disabledItems.elementAt(elementNum).booleanValue();
   }

   public void setDisabled(boolean disable, int elementNum) {
      disabledItems.setElementAt(new Boolean(disable), elementNum);
      // move the selection away from the item if it is the selected one and is now disabled
      if (disable && elementNum == getSelectedIndex()) {
         // Tries the nearest enabled row below first; if focus did not move, tries the nearest
         // enabled row above, and if neither exists the disabled row keeps focus.
         doScrollDown();
         if (elementNum == getSelectedIndex()) {
            doScrollUp();
         }
      }
   }

   /**
    * Shifts later rows down by one in all three vectors; focus is set here only when there was
    * none.
    */
   public void insert(int elementNum, String stringElement, Bitmap imageElement) {
      stringItems.insertElementAt(stringElement, elementNum);
      imageItems.insertElementAt(imageElement, elementNum);
      disabledItems.insertElementAt(new Boolean(false), elementNum);
      if (focusedItemIndex < 0) {
         focusedItemIndex = elementNum;
      }
   }

   public boolean isSelected(int elementNum) {
      return elementNum == focusedItemIndex;
   }

   @Override
   public boolean update(byte event, int x, int y) {
      // Scroll-amount events are consumed without any change.
      if (event == ConcreteCanvas.EVT_SCROLL_AMOUNT) {
         return true;
      } else {
         // EVT_SCROLL_TO is hit-tested against the client area without running the command. Note
         // that super.update then receives the client-relative x and y.
         if (event == ConcreteCanvas.EVT_SCROLL_TO) {
            x -= clientArea[0];
            y -= clientArea[1];
            if (clickClientArea(x, y, false)) {
               return true;
            }
         }
         if (!super.update(event, x, y)) {
            // A fire event the base screen did not handle triggers SELECT_COMMAND for the focused
            // row.
            if (event == ConcreteCanvas.EVT_FIRE) {
               doCommand(SELECT_COMMAND);
               return true;
            }
            return false;
         }
      }
      return true;
   }

   @Override
   public void doScrollUp() {
      // Walks upward from the row above focus to the nearest enabled row; if there is none, focus
      // stays put and there is no wraparound.
      if (focusedItemIndex > 0) {
         for (int ii = focusedItemIndex - 1; ii >= 0; ii--) {
            if (!isDisabled(ii)) {
               setSelectedIndex(ii, true);
               return;
            }
         }
      }

   }

   @Override
   public void doScrollDown() {
      // Walks downward to the nearest enabled row; with none below, focus stays put and there is
      // no wraparound.
      if (focusedItemIndex + 1 < stringItems.size()) {
         for (int ii = focusedItemIndex + 1; ii < stringItems.size(); ii++) {
            if (!isDisabled(ii)) {
               setSelectedIndex(ii, true);
               return;
            }
         }
      }
   }

   @Override
   public void postScreenLayout() {
      // Runs the base layout before the rows are stacked from itemsPosition.
      super.postScreenLayout();
      int itemCount = stringItems.size() + items.size();
      itemCoords = new int[itemCount][4];
      int y = itemsPosition[1];
      contentTotalHeight = itemsPosition[1];
      // Every text row takes the selection bar's height, so selectionBarImageRect must be set
      // before layout. Example: itemsPosition[1] 10, one item of height 20 with itemsDistance 4,
      // then two text rows with bar height 30 give tops 10, 34 and 64, and contentTotalHeight 94.
      int height = selectionBarImageRect[3];

      for (int ii = 0; ii < itemCount; ii++) {
         if (ii < items.size()) {
            Item item = items.get(ii);
            int itemHeight = item.height + itemsDistance;

            itemCoords[ii][1] = y;
            itemCoords[ii][3] = itemHeight;
            y += itemHeight;
            contentTotalHeight += itemHeight;
         } else {
            itemCoords[ii][1] = y;
            itemCoords[ii][3] = height;
            y += height;
            contentTotalHeight += height;
         }
      }
   }

   @Override
   public boolean clickClientArea(int screenx, int screeny, boolean dofunction) {
      int count = size();
      int itemx = itemsPosition[0];
      // Coordinates arrive client-relative, because update subtracts the client area origin, so
      // rows are offset only by the scroll.
      int itemy = -scrollingPosition;
      int itemOffset = items.size();
      int origX = itemx;
      int origY = itemy;
      int fontheight = ((ConcreteFont) getCanvas().getFont(selectedFont)).getHeight();

      for (int ii = 0; ii < count; ii++) {
         // Disabled rows never match, and the first enabled row whose rectangle holds the point
         // wins.
         Boolean disable = disabledItems.elementAt(ii);
         if (!disable) {
            origY = itemy + itemCoords[ii + itemOffset][1];
            if (selectionBarImageRect != null) {
               // The hit box has the bar's width and height, is centred horizontally on
               // itemsPosition[0] and starts at the row top.
               if (inRect(screenx, screeny, (origX - selectionBarImageRect[2] / 2), origY, selectionBarImageRect[2],
                     selectionBarImageRect[3])) {
                  setSelectedIndex(ii, true);
                  // With dofunction false, as for EVT_SCROLL_TO, focus moves without running the
                  // command.
                  if (dofunction) {
                     doCommand(SELECT_COMMAND);
                  }
                  return true;
               }
            } else {
               // Without a bar, the hit box is the row text measured and aligned in selectedFont,
               // whatever font the row was drawn in.
               int itemwidth = ((ConcreteFont) getCanvas().getFont(selectedFont)).stringWidth(stringItems.elementAt(ii));

               int modifiedX = getCanvas().alignX(origX + itemTextPosition[0], itemwidth, itemTextPosition[2]);
               int modifiedY = getCanvas().alignY(origY + itemTextPosition[1],
                     ((ConcreteFont) getCanvas().getFont(selectedFont)).getBaselinePosition(), itemTextPosition[2]);
               if (inRect(screenx, screeny, modifiedX, modifiedY, itemwidth, fontheight)) {
                  setSelectedIndex(ii, true);
                  if (dofunction) {
                     doCommand(SELECT_COMMAND);
                  }
                  return true;
               }

            }
         }
      }
      return false;
   }
}
