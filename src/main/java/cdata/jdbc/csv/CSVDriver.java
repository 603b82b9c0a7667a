/*
 * Registers an instance with DriverManager when the class loads, and turns a URL with the accepted
 * prefix into a CSVConnection. connect copies the caller's Properties first and then puts the
 * URL's pairs, so a URL pair replaces a Properties entry with exactly the same key.
 */
package cdata.jdbc.csv;

import RalneRix.Strings;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The driver's start: opens {@code jdbc:csv:Name=Value;...} URLs, for example
 * {@code jdbc:csv:Location=/data;UseRowNumbers=true}. The URL's properties are added to those
 * of the Properties argument.
 */
public class CSVDriver implements Driver {
   private static final String PREFIX = "jdbc:csv:";

   static {
      try {
         DriverManager.registerDriver(new CSVDriver());
      } catch (SQLException e) {
         // A registration failure fails the class initialisation, so the driver cannot load
         // half-registered.
         throw new ExceptionInInitializerError(e);
      }
   }

   @Override
   public Connection connect(String url, Properties info) throws SQLException {
      if (!acceptsURL(url)) {
         // Returning null for a foreign URL lets DriverManager try its other drivers instead of
         // failing.
         return null;
      }
      HashMap<Object, Object> properties = new HashMap<>();
      if (info != null) {
         properties.putAll(info);
      }
      Vector<String> names = new Vector<>();
      Vector<String> values = new Vector<>();
      // Only the text after the prefix is split; the names and values land in two parallel vectors
      // that the loop reads by the same index.
      Strings.splitPairs(url.substring(PREFIX.length()), names, values);
      for (int i = 0; i < names.size(); i++) {
         properties.put(names.get(i), values.get(i));
      }
      return new CSVConnection(properties);
   }

   @Override
   public boolean acceptsURL(String url) {
      // The prefix is matched case-insensitively, so "JDBC:CSV:" is accepted too; a null URL is
      // rejected.
      return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
   }

   @Override
   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
      return new DriverPropertyInfo[0];
   }

   @Override
   public int getMajorVersion() {
      return 1;
   }

   @Override
   public int getMinorVersion() {
      return 0;
   }

   @Override
   public boolean jdbcCompliant() {
      return false;
   }

   @Override
   public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException("This feature is not supported.");
   }
}
