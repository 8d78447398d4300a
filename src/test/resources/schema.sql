drop table if exists orders;
drop table if exists users;

create table users (
    id serial primary key,
    name varchar(100),
    age int,
    created timestamp
);

create table orders (
    id serial primary key,
    user_id int,
    item varchar(100),
    price numeric(10, 2)
);

insert into users (name, age, created) values
    ('alice', 30, '2024-01-05 10:00:00'),
    ('bob', 25, '2024-02-10 11:30:00'),
    ('brian', 35, '2024-03-15 09:15:00'),
    ('carol', 28, '2024-04-20 16:45:00'),
    ('dan', 22, '2024-05-25 08:00:00');

insert into orders (user_id, item, price) values
    (1, 'pen,ink', 1.50),
    (1, 'book', 12.00),
    (3, 'lamp', 25.00),
    (4, 'cup', 2.00);
