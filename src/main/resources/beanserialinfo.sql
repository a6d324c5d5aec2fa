-- The mapping table that com.MilaTor.db.BeanSerialInfoFactoryImpl reads, one row a class.
-- Its name is the one the application hands to new BeanSerialInfoFactoryImpl(table).
--   classname   the bean's full class name
--   rowsource   the table or view it is read from
--   insertdest  the table it is written to (null: the rowsource)
--   identkey    non-zero when the single key field is filled in by the database
--   keyfields   the key fields, comma separated
CREATE TABLE beanserialinfo (
  classname  VARCHAR(255) NOT NULL PRIMARY KEY,
  rowsource  VARCHAR(255) NOT NULL,
  insertdest VARCHAR(255),
  identkey   INTEGER DEFAULT 0 NOT NULL,
  keyfields  VARCHAR(255)
);
