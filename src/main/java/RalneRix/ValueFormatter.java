/*
 * Builds a string by running each Formatter in parts in order. The first one formats either an
 * item from the scope (mode 0) or a value (mode 1). Each later one reformats the text returned by
 * the one before it. An empty parts list yields an empty string, and any other mode leaves the
 * first step's text empty.
 */
package RalneRix;

import java.util.Vector;

/**
 * Applies a chain of formatters. The first formatter works on an item or
 * on a value, every following one on the result of the previous one.
 */
class ValueFormatter
  {

  int mode = 0;
  Expr keyExpr;
  Expr formatterExpr;
  Vector parts = new Vector();

  public String format(Scope c, Location location) throws DataException
    {
    String text = "";
    Formatter f;
    String key;
    Item item;
    for (int i = 0; i < parts.size(); i++)
      {
      f = (Formatter) parts.elementAt(i);
      if (i == 0)
        {
        key = (keyExpr == null) ? null : keyExpr.evaluate(c);
        if (mode == 0)
          {
          boolean isLog = false;
          item = null;
          int exitType = 2;
          if (formatterExpr == null)
            {
            isLog = true;
            item = c.getCurrentItem();
            // A key starting with '@' switches to the "_feeds" system item with exit type 4.
            if ((key != null) && (key.length() > 0) && (key.charAt(0) == '@'))
              {
              exitType = 4;
              item = c.getSystemItem("_feeds");
              }
            }
          else
            {
            // Item names beginning with "_" are formatted with isLog set.
            if (formatterExpr.evaluate(c).startsWith("_"))
              isLog = true;
            item = c.getItem(formatterExpr.evaluate(c));
            if (item == null)
              throw new FormatException("rsb:format", "Item " + formatterExpr.evaluate(c) + " specified in the formatter, does not exist.", location);
            }
          if (exitType == 4)
            {
            // The '@' is stripped before the key is passed on, so "@count" becomes "count".
            text = f.formatItem(c, item, isLog, key.substring(1), exitType);
            }
          else
            {
            text = f.formatItem(c, item, isLog, key, exitType);
            }
          }
        else if (mode == 1)
          {
          String asValue = null;
          if (formatterExpr != null)
            {
            asValue = formatterExpr.evaluate(c);
            }
          text = f.formatValue(c, asValue, key);
          }
        }
      else
        {
        text = f.formatText(c, text);
        }
      }
    return text;
    }
  }
